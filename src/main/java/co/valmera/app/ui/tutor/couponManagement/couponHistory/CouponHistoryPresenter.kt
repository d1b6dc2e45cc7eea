/*
 * fetchCouponHistory shows the loading and loads the history of one coupon, then delivers on the
 * ui scheduler only while the view is attached. Any failure that is a RetrofitException goes to
 * the base presenter's handleApiError, tagged API_COUPON_HISTORY and carrying the coupon code in a
 * Bundle. When the base presenter later calls handleRetry with that tag, the same coupon is loaded
 * again.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import android.os.Bundle
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the change history of one coupon.
 */
class CouponHistoryPresenter<V : CouponHistoryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchCouponHistory(couponCode: String?) {
        mvpView.showLoading()
        compositeDisposable.add(getDataManager().getCouponHistory(getDataManager().accessToken, couponCode)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onHistoryLoaded(response)
            }, { e ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // The bundle keeps the coupon code so that a retry can reload the same coupon.
                val bundle = Bundle()
                bundle.putString(PARAM_COUPON_CODE, couponCode)
                // Other errors only show their message, with no retry offered.
                if (e is RetrofitException) handleApiError(e, bundle, API_COUPON_HISTORY)
                else mvpView.showError(e.message)
            }))
    }

    override fun handleRetry(bundle: Bundle?, apiTag: String?) {
        // Other tags are ignored. The coupon code may be null if the bundle is null.
        if (apiTag == API_COUPON_HISTORY) fetchCouponHistory(bundle?.getString(PARAM_COUPON_CODE))
    }

    companion object {
        const val API_COUPON_HISTORY = "API_COUPON_HISTORY"
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
