/*
 * Bottom sheet for editing a poster's texts and the organisation name and phone shown on it.
 * newInstance stores the poster, org name, phone and PosterFlags in plain fields. onViewCreated
 * fills one EditText per text and shows only those the flags allow; the org name and phone are
 * always shown. On save, a new PosterItemModel copies the poster's id, type and images. It takes
 * each text from its field when the field is shown, or from the poster when it is hidden. The
 * model goes to the listener set by setListener, with the trimmed org name and phone.
 */
package app.core.main.ui.tutor.grow.posters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import co.valmera.app.data.model.grow.posters.PosterItemModel
import co.valmera.app.ui.tutor.grow.posters.EditPosterActivity
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet editing a poster's texts, the organisation name and the phone shown on it. Only the fields
 * the poster shows (its flags) are offered; saving hands the edited copy to the listener.
 */
class EditPosterBottomSheet : BottomSheetDialogFragment() {

    interface Listener {
        fun onPosterSaved(model: PosterItemModel, orgName: String, phone: String)
    }

    private var listener: Listener? = null
    /**
     * Set only by newInstance; it is not kept in the fragment's arguments.
     */
    private var poster: PosterItemModel? = null
    private var orgName: String = ""
    private var phone: String = ""
    /**
     * Replaced by the flags that newInstance is given.
     */
    private var flags: EditPosterActivity.PosterFlags = EditPosterActivity.PosterFlags()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sheet_edit_poster, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a poster, as in an instance not made by newInstance, the sheet closes without
        // building its fields.
        val model = poster ?: run { dismissAllowingStateLoss(); return }
        val heading = field(view, R.id.et_poster_heading, model.heading, flags.heading)
        val title1 = field(view, R.id.et_poster_title1, model.title1, flags.title1)
        val title2 = field(view, R.id.et_poster_title2, model.title2, flags.title2)
        val title3 = field(view, R.id.et_poster_title3, model.title3, flags.title3)
        val tip1 = field(view, R.id.et_poster_tip1, model.tip_1, flags.tip1)
        val tip2 = field(view, R.id.et_poster_tip2, model.tip_2, flags.tip2)
        val tip3 = field(view, R.id.et_poster_tip3, model.tip_3, flags.tip3)
        val tip4 = field(view, R.id.et_poster_tip4, model.tip_4, flags.tip4)
        val org = field(view, R.id.et_poster_org_name, orgName, true)
        // The org name and phone fields are offered whatever the flags say.
        val phoneField = field(view, R.id.et_poster_phone, phone, true)
        view.findViewById<View>(R.id.btn_save_poster).setOnClickListener {
            // The id, type and images are copied unchanged, in the order the PosterItemModel
            // constructor takes its arguments.
            val edited = PosterItemModel(
                model.id, model.type, model.bgImage, model.thumbnail, model.app_icon,
                textOf(heading, model.heading), textOf(title1, model.title1), textOf(title2, model.title2),
                textOf(title3, model.title3), textOf(tip1, model.tip_1), textOf(tip2, model.tip_2),
                textOf(tip3, model.tip_3), textOf(tip4, model.tip_4)
            )
            // Without a listener the edits are dropped, and the sheet still closes.
            listener?.onPosterSaved(edited, org.text.toString().trim(), phoneField.text.toString().trim())
            dismissAllowingStateLoss()
        }
    }

    private fun field(root: View, id: Int, value: String?, shown: Boolean): EditText =
        root.findViewById<EditText>(id).apply {
            setText(value ?: "")
            // textOf later reads this visibility to choose between the field's text and the
            // original value. Example: a hidden tip_4 of null stays null, while a shown heading "
            // Maths " is saved as "Maths".
            visibility = if (shown) View.VISIBLE else View.GONE
        }

    /** A shown field's text; a hidden one keeps the poster's value. */
    private fun textOf(field: EditText, original: String?): String? =
        if (field.visibility == View.VISIBLE) field.text.toString().trim() else original

    fun showSheet(tag: String, activity: FragmentActivity) {
        show(activity.supportFragmentManager, tag)
    }

    companion object {
        fun newInstance(
            poster: PosterItemModel,
            orgName: String,
            phone: String,
            flags: EditPosterActivity.PosterFlags
        ): EditPosterBottomSheet = EditPosterBottomSheet().apply {
            this.poster = poster
            this.orgName = orgName
            this.phone = phone
            this.flags = flags
        }
    }
}
