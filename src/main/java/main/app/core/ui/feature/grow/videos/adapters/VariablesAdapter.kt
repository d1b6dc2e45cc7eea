/*
 * Edits a template's text variables in place. Each row shows a title and an EditText capped at the
 * variable's maxCharacters. Every text change is written into the Variable object and passed to
 * the listener. A holder keeps its current watcher so a rebind can detach it before loading new
 * text.
 */
package main.app.core.ui.feature.grow.videos.adapters

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.videos.Variable
import co.valmera.stdy.R

/**
 * The text variables of a template form: each row edits its variable's text (up to its maximum
 * length) and reports every change to the listener as the variable's new prefill.
 */
class VariablesAdapter(
    private val listener: VariableListener,
    private val variables: ArrayList<Variable>?
) : RecyclerView.Adapter<VariablesAdapter.Holder>() {

    interface VariableListener {
        fun onVariablePreFilled(variable: Variable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_variable, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null list gives zero rows, so this return is only a guard.
        val variable = variables?.get(position) ?: return
        holder.title.text = variable.fieldTitle
        // Must come before setText, or the old watcher would write this row's text into the
        // variable the holder showed before.
        holder.watcher?.let { holder.value.removeTextChangedListener(it) }
        // Set before the text, so a prefill longer than maxCharacters is cut; with 10, only the
        // first 10 characters show.
        holder.value.filters = arrayOf(InputFilter.LengthFilter(variable.maxCharacters))
        holder.value.setText(variable.preFilledText)
        // Null counts as editable; only an explicit false disables the field.
        holder.value.isEnabled = variable.editable != false
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                variable.preFilledText = s?.toString()
                listener.onVariablePreFilled(variable)
            }
        }
        holder.value.addTextChangedListener(holder.watcher)
    }

    override fun getItemCount() = variables?.size ?: 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_variable_title)
        val value: EditText = view.findViewById(R.id.et_variable_value)
        var watcher: TextWatcher? = null
    }
}
