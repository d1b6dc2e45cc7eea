/*
 * Declares the two answers to a code check: the code that was free, or the server's response when
 * it was not.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The coupon code and limits step as its presenter sees it: the answer to a code's availability.
 */
interface CouponView : CouponHelpView {
    fun onCouponCodeAvailable(couponModel: String?)

    fun onCouponCodeUnavailable(couponModel: CouponBaseModel)
}
