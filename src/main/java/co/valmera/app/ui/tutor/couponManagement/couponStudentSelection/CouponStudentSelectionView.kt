/*
 * Declares the callbacks the student step's CouponPresenter makes on its screen: filters, pages of
 * students and the results of saving.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The coupon student step as its presenter sees it.
 */
interface CouponStudentSelectionView : CouponHelpView {
    fun onGenericFiltersReceived(genericFiltersModel: GenericFiltersModel)

    /**
     * isRefresh is the flag fetchStudents was called with, so true marks page 1 of a new list.
     */
    fun onCouponSelectionLoaded(isRefresh: Boolean, couponSelectionModel: CouponSelectionModel)

    /** The coupon after its students were changed, or null when that failed. */
    fun onCouponCreated(model: CouponBaseModel?)

    /** The created or updated coupon, or null when that failed. */
    fun onCouponSaved(model: CouponBaseModel?)
}
