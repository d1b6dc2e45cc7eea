/*
 * Shows a store course's batches as name and thumbnail rows and reports a tapped batch to an
 * optional listener. The adapter works directly on the list passed to its constructor, so clearing
 * and adding change the caller's list too. The selected row is found once per bind by comparing
 * batch codes with selectedBatchCode, which is fixed at construction.
 */
package app.core.shared.ui.common.videostore.coursedetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageUtils
import app.main.core.ui.base.BaseViewHolder
import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.stdy.R

/**
 * The batches of a store course; tapping a row hands its batch to the listener. The batch whose
 * code equals selectedBatchCode (if any) is shown selected.
 */
class CourseBatchAdapter(
    private val context: Context,
    private val batches: ArrayList<CourseDetailModel.CourseDetailBatchModel>,
    private val selectedBatchCode: String?,
    private val listener: BatchClickListener?
) : RecyclerView.Adapter<CourseBatchAdapter.BatchViewHolder>() {

    interface BatchClickListener {
        fun onBatchSelected(courseDetailBatchModel: CourseDetailModel.CourseDetailBatchModel)
    }

    /**
     * This empties the list given to the constructor, not a copy.
     */
    fun clearBatches() {
        batches.clear()
        notifyDataSetChanged()
    }

    fun setBatches(list: List<CourseDetailModel.CourseDetailBatchModel>) {
        // The batches are appended, not replacing the old ones, so call clearBatches first to
        // replace the list.
        batches.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder =
        BatchViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_course_detail_batch, parent, false))

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        holder.tvName.text = batch.name
        ImageUtils.loadImage(holder.ivThumbnail, batch.thumbnail, R.drawable.course_placeholder)
        // When selectedBatchCode is null no row is selected, even a batch whose own code is null.
        holder.itemView.isSelected = selectedBatchCode != null && selectedBatchCode == batch.batchCode
        // With a null listener, taps do nothing.
        holder.itemView.setOnClickListener { listener?.onBatchSelected(batch) }
    }

    override fun getItemCount(): Int = batches.size

    class BatchViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_batch_name)
        val ivThumbnail: ImageView = itemView.findViewById(R.id.iv_batch_thumbnail)
    }
}
