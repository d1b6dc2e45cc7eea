/*
 * Loads a coupon's redemptions with the stored access token, on the io scheduler with results on
 * the ui scheduler. Paging state is updated before the view is touched, so it advances even while
 * the view is detached. A RetrofitException goes to the base presenter's API error handling with a
 * bundle of the call's arguments. handleRetry reads that bundle back to repeat the same load.
 * Other errors are shown directly.
 */
package app.shared.core.ui.tutor.coupons.couponusage

import android.os.Bundle
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a coupon's redemptions page by page (PAGE_SIZE each, pages from 1); a load with the clear
 * flag starts again at the first page.
 */
class CouponUsagePresenter<V : CouponUsageView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var nextPage = 1

    fun isLoading(): Boolean = loading

    fun canLoadMore(): Boolean = hasMore

    fun loadRedemptions(shouldClearAndAdd: Boolean, couponCode: String?) {
        if (shouldClearAndAdd) {
            nextPage = 1
            hasMore = true
        }
        val page = nextPage
        loading = true
        // Only a fresh first load shows the loader. Later pages load without it.
        if (shouldClearAndAdd) mvpView.showLoading()
        compositeDisposable.add(getDataManager().getCouponRedemptions(getDataManager().accessToken, couponCode, page, PAGE_SIZE)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                loading = false
                // With 45 redemptions, page 2 gives 40 < 45, so there are more pages; a missing
                // response or total counts as 0, which ends paging.
                hasMore = page * PAGE_SIZE < (response?.data?.totalCount ?: 0)
                nextPage = page + 1
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.showRedeemList(shouldClearAndAdd, response)
            }, { e ->
                loading = false
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // The bundle saves the call's arguments so that a retry repeats the same load.
                val bundle = Bundle()
                bundle.putBoolean(PARAM_CLEAR, shouldClearAndAdd)
                bundle.putString(PARAM_COUPON_CODE, couponCode)
                if (e is RetrofitException) handleApiError(e, bundle, API_COUPON_REDEMPTIONS)
                else mvpView.showError(e.message)
            }))
    }

    override fun handleRetry(bundle: Bundle?, apiTag: String?) {
        // Only retries tagged for redemptions are handled, and only when their bundle is present.
        if (apiTag == API_COUPON_REDEMPTIONS && bundle != null) loadRedemptions(bundle.getBoolean(PARAM_CLEAR), bundle.getString(PARAM_COUPON_CODE))
    }

    companion object {
        const val PAGE_SIZE = 20
        const val API_COUPON_REDEMPTIONS = "API_COUPON_REDEMPTIONS"
        private const val PARAM_CLEAR = "PARAM_CLEAR"
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
