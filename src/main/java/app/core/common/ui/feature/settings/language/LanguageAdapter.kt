/*
 * Shows a list of LocaleModel entries as single text rows from the platform's simple list item
 * layout, each labelled with the model's language, and reports a tap through the constructor
 * callback. ListAdapter diffs every submitted list with DIFF, so a row keeps its place when its
 * languageCode is unchanged.
 */
package app.core.common.ui.feature.settings.language

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.LocaleModel

/**
 * The language list: one row per language, a tap picks it.
 */
class LanguageAdapter(private val onLanguageSelected: (LocaleModel) -> Unit) :
    ListAdapter<LocaleModel, LanguageAdapter.LanguageViewHolder>(DIFF) {

    class LanguageViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val model = getItem(position)
        holder.label.text = model.language
        // The listener is set again on every bind, so a recycled row reports the model now at its
        // position and not the one it showed before.
        holder.label.setOnClickListener { onLanguageSelected(model) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<LocaleModel>() {
            // Identity is the language code alone, while content uses LocaleModel equality, so a
            // changed label with the same code redraws the row in place.
            override fun areItemsTheSame(oldItem: LocaleModel, newItem: LocaleModel) = oldItem.languageCode == newItem.languageCode
            override fun areContentsTheSame(oldItem: LocaleModel, newItem: LocaleModel) = oldItem == newItem
        }
    }
}
