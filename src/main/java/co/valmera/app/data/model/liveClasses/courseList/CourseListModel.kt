/*
 * Gson puts the "data" array into liveCourseListModel. totalCount counts all matching courses, so
 * it can exceed the size of this page's list, and it is 0 when absent.
 */
package co.valmera.app.data.model.liveClasses.courseList

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * One page of the courses a tutor can send a live class to, with the total count of matching
 * courses.
 */
class CourseListModel : BaseResponseModel() {

    @SerializedName("data")
    var liveCourseListModel: ArrayList<LiveCourseModel>? = null

    @SerializedName("totalCount")
    var totalCount: Int = 0
}
