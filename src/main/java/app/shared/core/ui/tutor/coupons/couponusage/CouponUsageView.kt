/*
 * The callbacks that the coupon usage presenter and its adapter's row taps drive.
 */
package app.shared.core.ui.tutor.coupons.couponusage

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import core.app.main.ui.base.CouponHelpView

/**
 * The coupon usage screen as its presenter sees it: pages of redemptions (the first one replaces
 * the list) and the price breakdown of one redemption.
 */
interface CouponUsageView : CouponHelpView {
    /**
     * The response can be null.
     */
    fun showRedeemList(shouldClearAndAdd: Boolean, response: CouponRedemptionBaseModel?)

    /**
     * Called with the redemption of a tapped row.
     */
    fun showCouponDetails(data: CouponRedemptionModel?)
}
