/*
 * Callbacks a course detail presenter makes into its screen: the loaded course, which may be null,
 * a no-connection message, and a verified purchase.
 */
package app.core.shared.ui.common.videostore.coursedetail

import co.valmera.app.data.model.videostore.course.CourseDetailModel
import core.app.main.ui.base.CouponHelpView

/**
 * The store course detail screen: shows the loaded course, a no-connection state, and is told when
 * a payment was verified.
 */
interface CourseDetailView : CouponHelpView {
    fun showCourseDetails(model: CourseDetailModel?)

    fun showNoConnection(message: String)

    fun onCoursePurchased()
}
