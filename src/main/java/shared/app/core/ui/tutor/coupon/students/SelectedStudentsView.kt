/*
 * Receives each page from SelectedStudentsPresenter. The response may be null, and refresh marks a
 * fetch that started again from page 1.
 */
package shared.app.core.ui.tutor.coupon.students

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The screen of the students a coupon is given to, as its presenter sees it: a refresh replaces the list, a later page is
 * appended.
 */
interface SelectedStudentsView : CouponHelpView {
    fun onStudentsLoaded(refresh: Boolean, response: CouponStudentBaseModel?)
}
