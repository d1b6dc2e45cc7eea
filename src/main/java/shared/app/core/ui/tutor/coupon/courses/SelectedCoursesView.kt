/*
 * Receives each page from SelectedCoursesPresenter. The response may be null, and refresh marks a
 * fetch that started again from page 1.
 */
package shared.app.core.ui.tutor.coupon.courses

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The screen of the courses a coupon applies to, as its presenter sees it: a refresh replaces the list, a later page is
 * appended.
 */
interface SelectedCoursesView : CouponHelpView {
    fun onCoursesLoaded(refresh: Boolean, response: CouponStudentBaseModel?)
}
