package shared.app.core.ui.tutor.coupon.students

import android.os.Bundle
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the students a coupon is given to page by page (PAGE_SIZE each, pages from 1); a refresh starts again at the
 * first page.
 */
class SelectedStudentsPresenter<V : SelectedStudentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var nextPage = 1

    fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMore

    fun fetchSelectedStudents(refresh: Boolean, couponCode: String?) {
        if (refresh) {
            nextPage = 1
            hasMore = true
        }
        val page = nextPage
        loading = true
        if (refresh) mvpView.showLoading()
        compositeDisposable.add(getDataManager().getCouponStudents(getDataManager().accessToken, couponCode, page, PAGE_SIZE)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                loading = false
                val total = response?.data?.totalCount ?: 0
                hasMore = page * PAGE_SIZE < total
                nextPage = page + 1
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onStudentsLoaded(refresh, response)
            }, { e ->
                loading = false
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                val bundle = Bundle()
                bundle.putBoolean(PARAM_REFRESH, refresh)
                bundle.putString(PARAM_COUPON_CODE, couponCode)
                if (e is RetrofitException) handleApiError(e, bundle, API_TAG)
                else mvpView.showError(e.message)
            }))
    }

    override fun handleRetry(bundle: Bundle?, apiTag: String?) {
        if (apiTag == API_TAG && bundle != null) fetchSelectedStudents(bundle.getBoolean(PARAM_REFRESH), bundle.getString(PARAM_COUPON_CODE))
    }

    companion object {
        const val PAGE_SIZE = 20
        const val API_TAG = "API_COUPON_STUDENTS"
        private const val PARAM_REFRESH = "PARAM_REFRESH"
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
