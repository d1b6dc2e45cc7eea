/*
 * Keeps paging state across calls: nextPage, hasMore and a loading flag, which the screen reads
 * through isLoading and hasMoreItems to decide whether to ask for more. A call with reset starts
 * again at page 1 and disposes the load still in flight. Delete and activation calls report back
 * through onCouponActionResult, with a null response for a failure. Every result is observed on
 * the ui scheduler and kept in the CompositeDisposable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Loads the tutor's coupons page by page (PAGE_SIZE each, pages from 1) with the search text,
 * and deletes or (de)activates a coupon.
 */
class CouponListingPresenter<V : CouponListingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var nextPage = 1
    /**
     * Remembers the latest page load so that a reset can dispose it.
     */
    private var couponsLoad: Disposable? = null

    fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMore

    fun fetchCoupons(reset: Boolean, searchQuery: String?) {
        if (reset) {
            // CompositeDisposable.remove also disposes, so a stale page cannot arrive after the
            // reset and mix with the new list.
            couponsLoad?.let { compositeDisposable.remove(it) }
            nextPage = 1
            hasMore = true
        }
        // The requested page is captured, so the callback advances from the page it actually
        // loaded.
        val page = nextPage
        val search = searchQuery ?: ""
        loading = true
        val load = getDataManager().getCoupons(getDataManager().accessToken, page, PAGE_SIZE, search)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                loading = false
                val total = response?.data?.totalCount ?: 0
                // With 20 per page and 45 coupons in total, page 2 gives 40 < 45, so more remain;
                // page 3 gives 60 < 45, false, so paging stops.
                hasMore = page * PAGE_SIZE < total
                nextPage = page + 1
                // The paging state is updated before the view check, so it stays correct even if
                // the view has detached.
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onCouponListLoaded(reset, response, search)
            }, { e ->
                loading = false
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.showError(e.message)
            })
        couponsLoad = load
        compositeDisposable.add(load)
    }

    /**
     * An error reaches the view as a null response, so the view handles both outcomes in the same
     * callback.
     */
    fun deleteCoupon(couponCode: String?) {
        compositeDisposable.add(getDataManager().deleteCoupon(getDataManager().accessToken, couponCode)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (isViewAttached) mvpView.onCouponActionResult(response, true, false)
            }, { e ->
                if (isViewAttached) mvpView.onCouponActionResult(null, true, false)
            }))
    }

    /**
     * makeActive goes both to the server and to the view, so the view knows which change was asked
     * for even when the response is null.
     */
    fun makeCouponActiveInactive(couponCode: String?, makeActive: Boolean) {
        compositeDisposable.add(getDataManager().setCouponActive(getDataManager().accessToken, couponCode, makeActive)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (isViewAttached) mvpView.onCouponActionResult(response, false, makeActive)
            }, { e ->
                if (isViewAttached) mvpView.onCouponActionResult(null, false, makeActive)
            }))
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
