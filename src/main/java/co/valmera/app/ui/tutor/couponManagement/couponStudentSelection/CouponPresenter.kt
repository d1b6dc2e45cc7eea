/*
 * Pages through the students a private coupon can be given to and keeps the paging state in the
 * presenter, and hands saves to the shared coupon helpers. A call with isRefresh true starts again
 * from page 1; each success moves nextPage on and sets moreAvailable from the total count.
 * fetchStudents does not check isLoading or isMoreAvailable itself, so the view must check them
 * before asking for another page.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.couponManagement.runCouponCall
import co.valmera.app.ui.tutor.couponManagement.saveCoupon
import com.google.gson.JsonArray
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The coupon student step: loads the students a private coupon can be given to page by page
 * (PAGE_SIZE each, pages from 1) with the search text and filters, loads the student filters,
 * saves the coupon and changes a saved coupon's students.
 */
class CouponPresenter<V : CouponStudentSelectionView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var moreAvailable = true
    private var nextPage = 1
    private var studentsLoad: Disposable? = null

    fun isLoading(): Boolean = loading

    fun isMoreAvailable(): Boolean = moreAvailable

    fun fetchStudents(isRefresh: Boolean, searchQuery: String?, filters: HashMap<String, String>) {
        if (isRefresh) {
            // Removing the old load from compositeDisposable also disposes it, so a slow page from
            // the previous search cannot arrive after the refreshed one.
            studentsLoad?.let { compositeDisposable.remove(it) }
            nextPage = 1
            moreAvailable = true
        }
        // Captured before the call so the callbacks work from the page actually requested, even if
        // nextPage changes in the meantime.
        val page = nextPage
        loading = true
        // The filters are copied, so the caller changing its map later does not change this
        // request.
        val load = getDataManager().getCouponEligibleStudents(getDataManager().accessToken, page, PAGE_SIZE, searchQuery ?: "", HashMap(filters))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                loading = false
                val total = response.data?.totalCount ?: 0
                // For example, page 2 with a total of 45 gives 40 < 45, so there is more; page 3
                // gives 60 < 45, false. A missing total counts as 0 and ends paging.
                moreAvailable = page * PAGE_SIZE < total
                nextPage = page + 1
                if (isViewAttached) mvpView.onCouponSelectionLoaded(isRefresh, response)
            }, { e ->
                loading = false
                // A failure leaves nextPage as it was, so the next call asks for the same page
                // again.
                if (isViewAttached) mvpView.showError(e.message)
            })
        studentsLoad = load
        compositeDisposable.add(load)
    }

    fun fetchFilters() {
        compositeDisposable.add(getDataManager().getCouponStudentFilters(getDataManager().accessToken)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (isViewAttached) mvpView.onGenericFiltersReceived(response)
            }, { e ->
                if (isViewAttached) mvpView.showError(e.message)
            }))
    }

    /**
     * Creates the coupon, or when editing updates the coupon of the same code.
     */
    fun createCoupon(coupon: CouponCreateModel?, isEditing: Boolean) =
        saveCoupon(coupon, isEditing) { mvpView.onCouponSaved(it) }

    fun updateCouponStudents(events: JsonArray, couponCode: String) =
        runCouponCall({ getDataManager().updateCouponStudents(getDataManager().accessToken, couponCode, events) }) { mvpView.onCouponCreated(it) }

    companion object {
        const val PAGE_SIZE = 20
    }
}
