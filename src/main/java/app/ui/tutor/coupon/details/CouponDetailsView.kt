/*
 * Callbacks that MvpPresenter sends to the coupon details screen. In onCouponFieldUpdated and
 * onCouponStatusUpdated, a null ApiResponse means the request failed. The value passed to
 * onCouponFieldUpdated is the presenter's MIN_ORDER_VALUE (0), OVERALL_USAGE_LIMIT (1) or
 * USAGE_PER_STUDENT (2).
 */
package app.ui.tutor.coupon.details

import app.ui.tutor.coupon.model.ApiResponse
import app.ui.tutor.coupon.model.CouponDetailsResponse
import core.app.main.ui.base.CouponHelpView

/**
 * The coupon details screen as its presenter sees it.
 */
interface CouponDetailsView : CouponHelpView {
    fun onCouponDetailsLoaded(couponDetailsResponse: CouponDetailsResponse?)

    /**
     * A field was changed; value tells which (MAX_USAGE_PER_STUDENT_USAGE 0 for the minimum order
     * value, MAX_OVERALL_USAGE_LIMIT 1, MAX_ORDER_VALUE 2 for the usage per student).
     */
    fun onCouponFieldUpdated(apiResponse: ApiResponse?, value: Int)

    /**
     * deleteStatus is true for a delete and false for an activation change; statusValue is the
     * requested active state, and false for deletes.
     */
    fun onCouponStatusUpdated(apiResponse: ApiResponse?, deleteStatus: Boolean?, statusValue: Boolean)
}
