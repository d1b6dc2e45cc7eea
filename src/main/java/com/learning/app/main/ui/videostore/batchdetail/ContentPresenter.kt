/*
 * Every request is added to the shared CompositeDisposable, runs on the io scheduler and reports
 * on the ui scheduler, and its result is dropped when no view is attached. A full overview load
 * requests the coupon after it succeeds, while getStates reuses the same call silently. The view
 * turns a created order id into a payment and passes the payment id back to completePurchase. Its
 * success may store the chosen state, which savedState then reads for shouldLoadState and for
 * every overview.
 */
package com.learning.app.main.ui.videostore.batchdetail

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Buying a store course from its content screen: loads the overview (with the states a buyer picks
 * from) and the course's coupon, creates the order (reusing an order already made) and completes
 * the purchase with the payment id. A state the buyer set as default is remembered and preselected
 * next time.
 */
class ContentPresenter<V : ContentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The remembered default state; an empty name when none was set. */
    private fun savedState(): States = States().apply {
        // Missing stored values become empty strings, so an unset default makes shouldLoadState
        // true.
        name = dataManager.defaultStoreStateName ?: ""
        key = dataManager.defaultStoreStateKey ?: ""
    }

    /** States are only needed while no default state is remembered. */
    fun shouldLoadState(): Boolean = savedState().name.isEmpty()

    /**
     * forCache loads silently (no loading indicator, no coupon reload).
     */
    fun getCourseOverview(courseId: Int, forCache: Boolean) {
        if (!forCache) mvpView?.showLoading()
        compositeDisposable.add(dataManager.getStoreCourseOverview(dataManager.accessToken, courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val view = mvpView ?: return@subscribe
                if (!forCache) view.hideLoading()
                // The remembered state goes with every overview so the screen can preselect it.
                view.onOverviewLoaded(response.data, savedState())
                // Coupons are fetched only after a successful non-silent load; a failed overview
                // skips them.
                if (!forCache) getCourseCoupons(courseId)
            }, { e ->
                val view = mvpView ?: return@subscribe
                if (!forCache) view.hideLoading()
                // A throwable without a message shows an empty error text.
                view.showError(e.message ?: "")
            }))
    }

    /** Reloads the overview for its list of states. */
    fun getStates(courseId: Int) {
        // The view receives onOverviewLoaded again, without the loading indicator and without a
        // coupon reload.
        getCourseOverview(courseId, forCache = true)
    }

    private fun getCourseCoupons(courseId: Int) {
        // A failed coupon request reaches the view as onCouponsLoaded(null), so the view must
        // treat null as no coupon.
        compositeDisposable.add(dataManager.getStoreCourseCoupons(courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                mvpView?.onCouponsLoaded(response)
            }, { e ->
                mvpView?.onCouponsLoaded(null)
            }))
    }

    /**
     * An order already created (orderId not null) is reused, so a retried checkout does not make a
     * second order.
     */
    fun createOrder(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, orderId: String?) {
        if (orderId != null) {
            mvpView?.onOrderCreated(orderId)
            return
        }
        // Gson stores a null coupon code or redemption id as JSON null rather than leaving the
        // field out.
        val body = JsonObject()
        body.addProperty("amount", amount)
        body.addProperty("couponApplied", couponApplied)
        body.addProperty("couponCode", couponCode)
        body.addProperty("redemptionId", redemptionId)
        mvpView?.showLoading()
        compositeDisposable.add(dataManager.createStoreCourseOrder(courseId, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val view = mvpView ?: return@subscribe
                view.hideLoading()
                val data = response.getAsJsonObject("data")
                // Only a non-null orderId inside data counts: data with orderId "A1" gives A1,
                // while a missing data object, a missing key or a JSON null shows the generic
                // error.
                val newOrderId = if (data != null && data.has("orderId") && !data.get("orderId").isJsonNull) data.get("orderId").asString else null
                if (newOrderId != null) view.onOrderCreated(newOrderId) else view.showErrorRes(co.valmera.stdy.R.string.something_went_wrong)
            }, { e ->
                val view = mvpView ?: return@subscribe
                view.hideLoading()
                view.showError(e.message ?: "")
            }))
    }

    /**
     * Sends the payment for the order; on success the chosen state is remembered when setDefault.
     */
    fun completePurchase(orderId: String, razorpayId: String, amount: Long, setDefault: Boolean, stateName: String,
                         stateKey: String, couponApplied: Int, redemptionId: String?, couponCode: String?) {
        val body = JsonObject()
        body.addProperty("razorpayId", razorpayId)
        body.addProperty("amount", amount)
        body.addProperty("state", stateName)
        body.addProperty("stateKey", stateKey)
        body.addProperty("couponApplied", couponApplied)
        body.addProperty("redemptionId", redemptionId)
        body.addProperty("couponCode", couponCode)
        mvpView?.showLoading()
        compositeDisposable.add(dataManager.completeStoreCourseOrder(orderId, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val view = mvpView ?: return@subscribe
                view.hideLoading()
                // A request that completes can still be refused by the server; its message, or an
                // empty text, is shown and no state is stored.
                if (response.isSuccess) {
                    // Once the state is stored, shouldLoadState turns false and later overviews
                    // carry this state as preselected.
                    if (setDefault) dataManager.setDefaultStoreState(stateName, stateKey)
                    view.onPurchaseSuccess()
                } else {
                    view.showError(response.message ?: "")
                }
            }, { e ->
                val view = mvpView ?: return@subscribe
                view.hideLoading()
                view.showError(e.message ?: "")
            }))
    }
}
