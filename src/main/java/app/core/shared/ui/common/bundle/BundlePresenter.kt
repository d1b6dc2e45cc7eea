/*
 * Runs a bundle purchase for LiveClassesFragment in order: load the recommended courses, price the
 * current selection, create the order, and verify its payment. The selection is sent as a JSON
 * array under courseIds, and the order and verification steps add the coupon fields. Every request
 * runs on the io scheduler and reports back on the UI scheduler. A failed response or a thrown
 * error reaches the view only through showError.
 */
package app.core.shared.ui.common.bundle

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Buying a course with recommended courses: loads the recommendations, prices the selection,
 * creates the order for the selected courses and verifies its payment.
 */
class BundlePresenter<V : LiveClassesFragment> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** No state is picked at first: an empty one, which the purchase asks to be chosen. */
    fun loadInitialData() {
        mvpView?.onStatesLoaded(States())
    }

    fun loadBundleCourses(courseId: String) {
        // A response that arrives but is not a success shows its message; a thrown error shows the
        // error's localized message.
        compositeDisposable.add(dataManager.getBundleCourses(courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (response.isSuccess) mvpView?.onBundleDataLoaded(response)
                else mvpView?.showError(response.message)
            }, { mvpView?.showError(it.localizedMessage) }))
    }

    /** Prices the opening course with the selected ones (none when selected is null). */
    fun updateSelectedCourses(courseId: String, selected: HashSet<Int>?) {
        val ids = JsonArray()
        // The opening course is compared as a string, so it is left out of courseIds even if it is
        // selected. For example, courseId "12" with selected {12, 15} sends [15]. A null selection
        // sends an empty array.
        selected?.forEach { if (it.toString() != courseId) ids.add(it) }
        val body = JsonObject().apply { add("courseIds", ids) }
        compositeDisposable.add(dataManager.getBundlePrice(courseId, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> mvpView?.onCouponsLoaded(response) },
                { mvpView?.showError(it.localizedMessage) }))
    }

    fun fetchBundleDetails(
        selectedIds: HashSet<Int?>, orderId: String?, redemptionId: String?, amount: Long?,
        couponCode: String?, couponApplied: Int
    ) {
        val ids = JsonArray()
        // Null entries in the selection are dropped before the ids are sent.
        selectedIds.filterNotNull().forEach { ids.add(it) }
        val body = JsonObject().apply {
            add("courseIds", ids)
            addProperty("orderId", orderId)
            addProperty("redemptionId", redemptionId)
            addProperty("amount", amount)
            addProperty("couponCode", couponCode)
            addProperty("isCouponApplied", couponApplied)
        }
        compositeDisposable.add(dataManager.createBundleOrder(body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val data = response.getAsJsonObject("data")
                // The order id is read from the "data" object. A missing or JSON-null id counts as
                // a failure, and the view then gets the response's "message", which may be null.
                val id = data?.get("orderId")?.takeIf { !it.isJsonNull }?.asString
                // The view gets the whole response as a JSON string together with the id.
                if (id != null) mvpView?.onOrderCreated(id, response.toString())
                else mvpView?.showError(response.get("message")?.takeIf { !it.isJsonNull }?.asString)
            }, { mvpView?.showError(it.localizedMessage) }))
    }

    fun verifyPayment(
        orderId: String, razorpayId: String, amount: Long, state: String?, couponApplied: Int,
        redemptionId: String?, couponCode: String?
    ) {
        val body = JsonObject().apply {
            addProperty("razorpayId", razorpayId)
            addProperty("amount", amount)
            addProperty("state", state)
            addProperty("isCouponApplied", couponApplied)
            addProperty("redemptionId", redemptionId)
            addProperty("couponCode", couponCode)
        }
        // Only verification shows a loading state, and both of its outcomes hide it again.
        mvpView?.showLoading()
        compositeDisposable.add(dataManager.verifyBundlePayment(orderId, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                mvpView?.hideLoading()
                if (response.isSuccess) mvpView?.onPurchaseSuccess() else mvpView?.showError(response.message)
            }, {
                mvpView?.hideLoading()
                mvpView?.showError(it.localizedMessage)
            }))
    }
}
