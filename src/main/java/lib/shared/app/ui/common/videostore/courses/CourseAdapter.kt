/*
 * Adapter over a course list it shares with its caller. clearCourses empties the list for a fresh
 * load, and addCourses appends a later page with a range insert so existing rows stay. Each row
 * shows name, price and image. A tap hands the course to the listener when one was given.
 */
package lib.shared.app.ui.common.videostore.courses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageUtils
import app.main.core.ui.base.BaseViewHolder
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.stdy.R

/**
 * Store courses as list rows (image, name, price); later pages are appended and a tap hands the
 * course to the listener.
 */
class CourseAdapter(
    private val context: Context,
    private val courses: ArrayList<CourseBaseModel>,
    private val listener: CourseClickListener?
) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

    interface CourseClickListener {
        fun onCourseClick(course: CourseBaseModel)
    }

    /**
     * The same list the adapter uses, not a copy.
     */
    fun getCourses(): ArrayList<CourseBaseModel> = courses

    fun clearCourses() {
        courses.clear()
        notifyDataSetChanged()
    }

    fun addCourses(list: List<CourseBaseModel>?) {
        // A null or empty page changes nothing.
        if (list.isNullOrEmpty()) return
        val start = courses.size
        courses.addAll(list)
        // Example: with 20 rows and 20 new courses, the insert covers positions 20 to 39.
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder =
        CourseViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_store_course, parent, false))

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]
        holder.tvName.text = course.name
        // Shows the rupee string, a space and the price with no decimals, so 1299.0 shows as 1299;
        // a null price leaves the text empty.
        holder.tvPrice.text = course.price?.let { String.format("%s %.0f", context.getString(R.string.rupee_symbol), it) } ?: ""
        ImageUtils.loadImage(holder.ivImage, course.imageUrl, R.drawable.course_placeholder)
        holder.itemView.setOnClickListener { listener?.onCourseClick(course) }
    }

    override fun getItemCount(): Int = courses.size

    class CourseViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_course_image)
        val tvName: TextView = itemView.findViewById(R.id.tv_course_name)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_course_price)
    }
}
