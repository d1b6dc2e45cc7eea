package co.valmera.app.ui.common.bottomSheet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet of options (icon and title per row) shown on the given fragment manager; a tap
 * tells the listener the option and the tag the sheet was shown under. With dismissOnClick the
 * sheet closes itself on a tap; otherwise the listener closes it.
 */
class MyBottomSheetFragment @JvmOverloads constructor(
    private val manager: FragmentManager? = null,
    private val listener: BatchStudyMaterialView? = null,
    private val dismissOnClick: Boolean = false
) : BottomSheetDialogFragment() {

    private var options: ArrayList<MyBottomSheetDTO> = ArrayList()
    private var dataTag: String? = null

    /**
     * Shows the sheet with these options, tagged with dataTag.
     */
    fun showOptions(options: ArrayList<MyBottomSheetDTO>, dataTag: String?) {
        this.options = options
        this.dataTag = dataTag
        val fm = manager ?: return
        if (!isAdded && !fm.isStateSaved) show(fm, dataTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without its options and listener:
        // it closes rather than show an empty sheet.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        for (option in options) {
            val row = TextView(context)
            row.text = option.title
            row.gravity = Gravity.CENTER_VERTICAL
            row.compoundDrawablePadding = padding
            row.setPadding(padding, padding, padding, padding)
            row.setCompoundDrawablesWithIntrinsicBounds(option.icon, 0, 0, 0)
            row.setOnClickListener {
                listener?.onBottomSheetItemClicked(option, dataTag)
                if (dismissOnClick) dismiss()
            }
            list.addView(row)
        }
        return list
    }
}
