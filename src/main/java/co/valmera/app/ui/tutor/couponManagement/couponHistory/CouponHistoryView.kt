/*
 * The presenter calls onHistoryLoaded on the ui scheduler after a successful load, passing the
 * response exactly as it arrived.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The coupon history screen as its presenter sees it.
 */
interface CouponHistoryView : CouponHelpView {
    fun onHistoryLoaded(couponHistory: CouponHistoryBaseModel?)
}
