/*
 * ContentPresenter drives these callbacks. The overview arrives with the remembered state, and the
 * coupon arrives as null when its request failed. Then comes an order id that the screen pays for
 * before onPurchaseSuccess. Loading and error display are inherited through CouponHelpView.
 */
package com.learning.app.main.ui.videostore.batchdetail

import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import core.app.main.ui.base.CouponHelpView

/**
 * The store content screen as its presenter sees it: the course overview with the buyer's saved
 * state, the course's coupon, the created order and the finished purchase.
 */
interface ContentView : CouponHelpView {
    fun onOverviewLoaded(overviewModel: OverViewModel?, states: States)

    fun onCouponsLoaded(obj: CourseCouponsModel?)

    fun onOrderCreated(orderId: String?)

    fun onPurchaseSuccess()

    fun showStateDialog()

    fun closeActivity()

    fun logEvent(eventName: String, isFirstTime: Boolean)
}
