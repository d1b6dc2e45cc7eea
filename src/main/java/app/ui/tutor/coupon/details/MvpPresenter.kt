/*
 * Runs the coupon details screen's server calls through DataManager and reports each result to a
 * CouponDetailsView. Every call subscribes on the io scheduler, delivers on the ui one and is kept
 * in the shared CompositeDisposable. Its result is dropped once the view has detached. Only the
 * details load can be retried: its failure stores the coupon code in a Bundle tagged
 * API_COUPON_DETAILS, which handleRetry reads to load again. Field updates and status actions
 * report failure as a null response instead.
 */
package app.ui.tutor.coupon.details

import android.os.Bundle
import app.common.rx.SchedulerProvider
import app.ui.tutor.coupon.model.ApiResponse
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.couponManagement.couponActions.CouponActionResponse
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The coupon details screen: loads the coupon, changes its minimum order value and usage limits,
 * (de)activates and deletes it.
 */
class MvpPresenter<V : CouponDetailsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Shows loading first; either outcome hides it again if the view is still attached.
     */
    fun getCouponDetails(couponCode: String?) {
        mvpView.showLoading()
        compositeDisposable.add(getDataManager().getCouponDetails(getDataManager().accessToken, couponCode)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onCouponDetailsLoaded(response)
            }, { e ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                val bundle = Bundle()
                bundle.putString(PARAM_COUPON_CODE, couponCode)
                // A RetrofitException goes to handleApiError with the code and tag, so a retry
                // repeats this exact load; any other error shows only its message.
                if (e is RetrofitException) handleApiError(e, bundle, API_COUPON_DETAILS)
                else mvpView.showError(e.message)
            }))
    }

    fun updateMinOrderValue(couponCode: String?, value: Float) =
        updateField(couponCode, "minimumCartValueAllowed", value, MIN_ORDER_VALUE)

    /** -1 means unlimited. */
    fun updateCouponUsageLimit(couponCode: String?, value: Int) =
        updateField(couponCode, "totalLimit", value, OVERALL_USAGE_LIMIT)

    /** -1 means unlimited. */
    fun updateUsagePerStudent(couponCode: String?, value: Int) =
        updateField(couponCode, "userLimit", value, USAGE_PER_STUDENT)

    /**
     * value is sent as the named field's new value: a Float for the minimum order, an Int for the
     * two limits, where -1 means unlimited. which is echoed back to the view, for example 1 after
     * a totalLimit change.
     */
    private fun updateField(couponCode: String?, field: String, value: Number, which: Int) {
        mvpView.showLoading()
        compositeDisposable.add(getDataManager().updateCouponField(getDataManager().accessToken, couponCode, field, value)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onCouponFieldUpdated(response, which)
            }, { e ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // Failure differs from success only by the null response; the same which is
                // passed.
                mvpView.onCouponFieldUpdated(null, which)
            }))
    }

    fun deleteCoupon(couponCode: String?) {
        action(getDataManager().deleteCoupon(getDataManager().accessToken, couponCode), true, false)
    }

    fun makeCouponActiveInactive(couponCode: String?, makeActive: Boolean) {
        action(getDataManager().setCouponActive(getDataManager().accessToken, couponCode, makeActive), false, makeActive)
    }

    /**
     * A delete is reported through data.success (data.deleted of the answer), a status change
     * through data.baseHttpStatus (set when data.updated is true).
     */
    private fun action(call: Observable<CouponActionResponse>, isDelete: Boolean, status: Boolean) {
        // No loading indicator is shown for these actions. The view always gets back the isDelete
        // and status this was called with, whatever the outcome.
        compositeDisposable.add(call
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                val result = ApiResponse()
                result.success = response.success
                result.message = response.message
                val data = ApiResponse.Data()
                if (isDelete) data.success = response.data?.deleted
                else if (response.data?.updated == true) data.baseHttpStatus = HTTP_OK
                result.data = data
                mvpView.onCouponStatusUpdated(result, isDelete, status)
            }, { e ->
                if (isViewAttached) mvpView.onCouponStatusUpdated(null, isDelete, status)
            }))
    }

    override fun handleRetry(bundle: Bundle?, apiTag: String?) {
        // Any other tag is ignored; a missing bundle reloads with a null code.
        if (apiTag == API_COUPON_DETAILS) getCouponDetails(bundle?.getString(PARAM_COUPON_CODE))
    }

    companion object {
        const val API_COUPON_DETAILS = "API_COUPON_DETAILS"
        const val MIN_ORDER_VALUE = 0
        const val OVERALL_USAGE_LIMIT = 1
        const val USAGE_PER_STUDENT = 2
        private const val HTTP_OK = 200
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
