package co.valmera.app.ui.tutor.couponManagement.couponListing

import co.valmera.app.ui.tutor.couponManagement.couponActions.CouponActionResponse
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The coupon list as its presenter sees it.
 */
interface CouponListingView : CouponHelpView {
    /**
     * A page of coupons; reset replaces the list, source is the search text it was loaded with
     * ("" for none).
     */
    fun onCouponListLoaded(reset: Boolean, couponListingBaseModel: CouponListingBaseModel?, source: String?)

    /**
     * The answer to a delete (isDelete true) or to a status change to status.
     */
    fun onCouponActionResult(response: CouponActionResponse?, isDelete: Boolean?, status: Boolean)
}
