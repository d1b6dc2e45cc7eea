/*
 * Shows the batches list from a list that the caller passes in and this adapter edits in place.
 * addBatches changes that same list and redraws. Each bound row reads its batch by position and
 * reports taps through BatchClickListener.
 */
package co.valmera.app.ui.tutor.home.batcheslist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.stdy.R

/**
 * Rows of the tutor's batches list: name, subject and student count; a tap opens the batch.
 */
class BatchesAdapter(
    private val batches: ArrayList<BatchesListingModel.BatchNew>,
    private val listener: BatchClickListener
) : RecyclerView.Adapter<BatchesAdapter.ViewHolder>() {

    interface BatchClickListener {
        fun onBatchClick(batch: BatchesListingModel.BatchNew)
    }

    /**
     * Replaces the rows with the page, or appends it to them.
     */
    fun addBatches(page: List<BatchesListingModel.BatchNew>, replace: Boolean) {
        if (replace) batches.clear()
        batches.addAll(page)
        // Redraws every row, since the new page may have replaced the old ones.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tutor_batch, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val batch = batches[position]
        holder.name.text = batch.batchName
        holder.subject.text = batch.subject
        // A null or empty subject hides the line instead of leaving a blank gap.
        holder.subject.visibility = if (batch.subject.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The count picks the plural form and fills it in, so 1 gives the singular text and 12
        // gives the plural text with 12.
        holder.students.text = holder.itemView.resources.getQuantityString(
            R.plurals.x_students, batch.studentsCount, batch.studentsCount)
        // Set on every bind, so a recycled row reports the batch it now shows.
        holder.itemView.setOnClickListener { listener.onBatchClick(batch) }
    }

    override fun getItemCount(): Int = batches.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_batch_name)
        val subject: TextView = view.findViewById(R.id.tv_batch_subject)
        val students: TextView = view.findViewById(R.id.tv_batch_students)
    }
}
