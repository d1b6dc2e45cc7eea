/*
 * Builds the sheet's views in code from the filters given to setFilters: a title, a scrolling list
 * of controls per filter and Clear/Apply buttons. While building, it records one apply action per
 * control, a closure that copies that control's state into its FilterItem. Apply runs them all.
 * Clear resets every pick without running them. Both then hand the same list to the listener and
 * dismiss, so the picks land in the caller's own FilterItem objects.
 */
package co.valmera.app.ui.common.utils.genericfilters

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet listing a screen's filters: a check box per option of a choice filter and a
 * from/to pair for a range filter. Apply writes the picks into the filter items and hands them to
 * the listener; Clear empties every pick first.
 */
class GenericFilterSheet : BottomSheetDialogFragment() {

    interface FilterSelectionListener {
        fun onFiltersSelected(filters: ArrayList<FilterItem>)
    }

    /**
     * Must be set before the view is built; filters set later get no controls.
     */
    private var filters: ArrayList<FilterItem> = ArrayList()
    private var listener: FilterSelectionListener? = null
    /**
     * Cleared on every onCreateView, since each closure holds the views of one view creation.
     */
    private val applyActions = ArrayList<() -> Unit>()

    fun setFilters(filters: ArrayList<FilterItem>) {
        this.filters = filters
    }

    fun setFilterListener(listener: FilterSelectionListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // 16dp converted to pixels, e.g. 40px at density 2.5.
        val padding = (16 * resources.displayMetrics.density).toInt()
        root.setPadding(padding, padding, padding, padding)

        val title = TextView(context)
        title.text = getString(R.string.filters)
        root.addView(title)

        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val scroll = ScrollView(context)
        scroll.addView(list)
        // Height 0 with weight 1 lets the scroll take all the space left above the buttons.
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        applyActions.clear()
        for (filter in filters) {
            val header = TextView(context)
            header.text = filter.title
            list.addView(header)
            // Case-insensitive substring match, so a type like "Range" or "price_range" gets
            // from/to fields; every other type is shown as options.
            if (filter.type.contains("range", true)) {
                // The from field shows selectedMin only when selectedMax is non-zero, because
                // selectedMax 0 means no range is set; e.g. picks 0..500 show 0, while 0..0 shows
                // minValue.
                val from = rangeField(context, filter.selectedMin.takeIf { filter.selectedMax != 0 } ?: filter.minValue)
                val to = rangeField(context, filter.selectedMax.takeIf { it != 0 } ?: filter.maxValue)
                list.addView(from)
                list.addView(to)
                applyActions.add {
                    // Empty or non-numeric text falls back to the filter's bound; other numbers
                    // are stored as typed.
                    filter.selectedMin = from.text.toString().toIntOrNull() ?: filter.minValue
                    filter.selectedMax = to.text.toString().toIntOrNull() ?: filter.maxValue
                }
            } else {
                filter.options?.forEach { option ->
                    val box = CheckBox(context)
                    box.text = option.name
                    box.isChecked = filter.selectedItems.containsKey(option.id)
                    list.addView(box)
                    applyActions.add {
                        // Option ids are the keys, so an option appears at most once and
                        // unchecking removes it.
                        if (box.isChecked) filter.selectedItems[option.id] = option.name
                        else filter.selectedItems.remove(option.id)
                    }
                }
            }
        }

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        val clear = Button(context)
        clear.text = getString(R.string.clear)
        clear.setOnClickListener {
            for (filter in filters) {
                // selectedMax 0 is the unset marker, so a reopened sheet shows the full bounds.
                filter.selectedItems.clear()
                filter.selectedMin = 0
                filter.selectedMax = 0
            }
            deliver()
        }
        val apply = Button(context)
        apply.text = getString(R.string.apply)
        apply.setOnClickListener {
            applyActions.forEach { it() }
            deliver()
        }
        buttons.addView(clear, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(apply, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }

    private fun rangeField(context: android.content.Context, value: Int): EditText {
        val field = EditText(context)
        field.inputType = InputType.TYPE_CLASS_NUMBER
        field.setText(value.toString())
        return field
    }

    /**
     * Shared by both buttons; the listener gets the same list object given to setFilters.
     */
    private fun deliver() {
        listener?.onFiltersSelected(filters)
        dismiss()
    }
}
