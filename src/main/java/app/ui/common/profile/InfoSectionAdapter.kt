/*
 * Binds each field of a profile section either as a text input or as a file row, and writes
 * changes back into the shared items list. Text edits update the item and call
 * view.updateSubSection without a redraw. File buttons work by adapter position: Choose starts the
 * picker with the position as request code, and Clear hands the position to view.clearFileAt. A
 * recycled holder keeps its watcher in FieldHolder, so the old watcher can be removed before it is
 * bound again.
 */
package app.ui.common.profile

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppConstants
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.stdy.R
import droidninja.filepicker.FilePickerBuilder

/**
 * The fields of a profile section being edited. Text-like fields show an input (read-only unless
 * the field is editable) whose changes go to the view without a redraw. File fields show the
 * file's name: a tap opens it, Choose opens the file picker with the row's position as request
 * code (the screen reads the result by it), Clear empties the field.
 */
class InfoSectionAdapter(
    private val items: ArrayList<InfoItemModel>,
    private val context: Context,
    private val view: ProfileView
) : RecyclerView.Adapter<InfoSectionAdapter.FieldHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldHolder =
        FieldHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_info_field, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FieldHolder, position: Int) {
        val item = items[position]
        // Only a YES flag allows edits. Any other value, null included, makes the field read-only.
        val editable = item.isValueEditable == AppConstants.YesNo.YES.value
        holder.label.text = item.subSectionName
        val isFile = item.type == AppConstants.InputType.FILE.value
        holder.value.visibility = if (isFile) View.GONE else View.VISIBLE
        holder.fileRow.visibility = if (isFile) View.VISIBLE else View.GONE
        if (isFile) {
            // Shows only the last path segment, so "docs/report.pdf" shows "report.pdf". A value
            // without a slash shows in full.
            holder.fileName.text = item.value?.substringAfterLast("/")
            holder.fileName.setOnClickListener { view.handleFileSelection(item) }
            holder.choose.visibility = if (editable) View.VISIBLE else View.GONE
            // Clear appears only when there is a file to clear and the field may be edited.
            holder.clear.visibility = if (editable && !item.value.isNullOrEmpty()) View.VISIBLE else View.GONE
            holder.choose.setOnClickListener {
                // The position is read at click time, not at bind time, because rows may have
                // moved since the bind.
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                (context as? Activity)?.let {
                    // The picker can return only one file. Its result comes back to the Activity
                    // under the row's position. If the context is not an Activity, the tap does
                    // nothing.
                    FilePickerBuilder.Companion.getInstance()
                        .setMaxCount(1)
                        .setActivityTheme(R.style.FilePickerTheme)
                        .pickFile(it, pos)
                }
            }
            // A row that is being removed has NO_POSITION, and its click is then ignored.
            holder.clear.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) view.clearFileAt(pos)
            }
        } else {
            // The old watcher is removed first. Otherwise the setText below would fire it and
            // write this item's value into whatever item the holder was bound to before.
            holder.watcher?.let { holder.value.removeTextChangedListener(it) }
            holder.value.setText(item.value)
            // A disabled input keeps its text visible but blocks typing, which makes a
            // non-editable field read-only.
            holder.value.isEnabled = editable
            holder.value.inputType = inputTypeOf(item.type)
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Each keystroke writes into items at the current position and passes false,
                    // so the list is not redrawn while the user types.
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION) return
                    val changed = items[pos]
                    changed.value = s?.toString()
                    view.updateSubSection(pos, changed, false)
                }
            }
            holder.value.addTextChangedListener(watcher)
            holder.watcher = watcher
        }
    }

    /**
     * Email, mobile and percent get matching keyboards, with percent allowing a decimal point.
     * Every other type, null included, gets plain text.
     */
    private fun inputTypeOf(type: String?): Int = when (type) {
        AppConstants.InputType.EMAIL.value -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        AppConstants.InputType.MOBILE.value -> InputType.TYPE_CLASS_PHONE
        AppConstants.InputType.PERCENT.value -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        else -> InputType.TYPE_CLASS_TEXT
    }

    class FieldHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.infoFieldLabel)
        val value: EditText = view.findViewById(R.id.infoFieldValue)
        val fileRow: View = view.findViewById(R.id.infoFieldFileRow)
        val fileName: TextView = view.findViewById(R.id.infoFieldFileName)
        val choose: Button = view.findViewById(R.id.infoFieldChoose)
        val clear: Button = view.findViewById(R.id.infoFieldClear)
        var watcher: TextWatcher? = null
    }
}
