/*
 * The callbacks the coupon course presenter drives with loaded pages, filters and coupon save
 * results.
 */
package app.shared.core.ui.tutor.coupon.courses

import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The coupon course step as its presenter sees it.
 */
interface CouponCourseView : CouponHelpView {
    /**
     * A reset of true means the page replaces the shown list instead of extending it.
     */
    fun onCoursesLoaded(reset: Boolean, mResponse: CourseListModel)

    /**
     * Receives the filters available for the chosen category tab.
     */
    fun onFiltersLoaded(genericFiltersModel: GenericFiltersModel)

    /** The saved coupon, or null when the create or update failed. */
    fun onCouponCreated(couponBaseModel: CouponBaseModel?)

    /** The coupon after its course list was changed, or null when that failed. */
    fun onCouponCoursesUpdated(couponBaseModel: CouponBaseModel?)
}
