/*
 * Implemented by the coupon discount step's screen.
 */
package app.core.main.ui.tutor.coupons.discounttype

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The discount step of coupon creation as its presenter sees it.
 */
interface CouponCreateView : CouponHelpView {
    fun onDiscountValidated(percentWithinBounds: Boolean?)

    /**
     * Receives null when loading fails with an error that is not a Retrofit error.
     */
    fun onCouponLoaded(coupon: CouponBaseModel?)
}
