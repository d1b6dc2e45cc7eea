/*
 * Base for presenters that page through a coupon's list. It fetches PAGE_SIZE items per page
 * starting at page 1 and decides from the total count whether more remain. Subclasses supply
 * loadPage, which makes the request, and onPageLoaded, which hands the result to their view;
 * fetchPage drives both and keeps loading, hasMore and nextPage between calls. On a Retrofit
 * failure the refresh flag and coupon code are put in a bundle under apiTag, so handleRetry can
 * repeat exactly that fetch.
 */
package shared.app.core.ui.tutor.coupon

import android.os.Bundle
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import core.app.main.ui.base.CouponHelpView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads a coupon's list page by page (PAGE_SIZE each, pages from 1); a refresh starts again at the first page. The
 * students' and the courses' presenters differ only in the call and in how the screen takes the page.
 */
abstract class CouponPagesPresenter<V : CouponHelpView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    private val apiTag: String
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    /**
     * The 1-based page that the next call without refresh will request.
     */
    private var nextPage = 1

    fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMore

    protected abstract fun loadPage(couponCode: String?, page: Int): Observable<CouponStudentBaseModel>

    protected abstract fun onPageLoaded(refresh: Boolean, response: CouponStudentBaseModel?)

    /**
     * Refresh resets paging to the first page. Without refresh, the call continues from nextPage
     * whatever hasMore says, so callers check hasMoreItems first.
     */
    protected fun fetchPage(refresh: Boolean, couponCode: String?) {
        if (refresh) {
            nextPage = 1
            hasMore = true
        }
        // Captured so the reply computes hasMore and nextPage from the page that was actually
        // requested.
        val page = nextPage
        loading = true
        // Only a refresh shows the loading indicator, but both callbacks hide it.
        if (refresh) mvpView.showLoading()
        compositeDisposable.add(loadPage(couponCode, page)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                loading = false
                // A null response, data or count counts as 0, which ends paging after this page.
                val total = response?.data?.totalCount ?: 0
                // For example, with a total of 45, page 2 covers 40, which is below 45, so more
                // remain; page 3 covers 60, so paging stops.
                hasMore = page * PAGE_SIZE < total
                nextPage = page + 1
                // Paging state is updated before this check, so it stays correct even if the view
                // detached during the request.
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                onPageLoaded(refresh, response)
            }, { e ->
                loading = false
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // The bundle carries exactly the arguments handleRetry needs to call fetchPage
                // again.
                val bundle = Bundle()
                bundle.putBoolean(PARAM_REFRESH, refresh)
                bundle.putString(PARAM_COUPON_CODE, couponCode)
                if (e is RetrofitException) handleApiError(e, bundle, apiTag)
                else mvpView.showError(e.message)
            }))
    }

    /**
     * Acts only on retries tagged with this presenter's own apiTag, so the courses and students
     * presenters never repeat each other's requests.
     */
    override fun handleRetry(bundle: Bundle?, apiTag: String?) {
        if (apiTag == this.apiTag && bundle != null) fetchPage(bundle.getBoolean(PARAM_REFRESH), bundle.getString(PARAM_COUPON_CODE))
    }

    companion object {
        const val PAGE_SIZE = 20
        private const val PARAM_REFRESH = "PARAM_REFRESH"
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
