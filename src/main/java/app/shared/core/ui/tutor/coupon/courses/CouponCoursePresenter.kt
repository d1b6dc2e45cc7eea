/*
 * Pages through the coupon-eligible courses for the coupon course step. fetchCourses merges the
 * query, filter and extra parameters, asks for page nextPage and, on the ui scheduler, updates the
 * paging state before handing the page to the attached view. A reset cancels the load still
 * running and starts again at page 1. Callers check isLoading and hasMoreItems before asking for
 * the next page. Saving a coupon and changing its courses go through the shared coupon call
 * helpers, and their results are handed to the view.
 */
package app.shared.core.ui.tutor.coupon.courses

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
 * The coupon course step: loads the store courses a coupon may apply to page by page (PAGE_SIZE
 * each, pages from 1) with the search text, query and filter parameters, loads the course
 * filters, saves the coupon and changes a saved coupon's courses.
 */
class CouponCoursePresenter<V : CouponCourseView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var nextPage = 1
    /**
     * The latest course load, kept so that a reset can cancel it.
     */
    private var coursesLoad: Disposable? = null

    fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMore

    /**
     * reset starts again at the first page; extraParams, when given, are sent too.
     */
    fun fetchCourses(reset: Boolean, searchTerm: String?, queryParams: HashMap<String, String>,
                     filterParams: HashMap<String, String>, extraParams: HashMap<String, String>?) {
        if (reset) {
            // CompositeDisposable.remove also disposes the load, so an older page still in flight
            // cannot overwrite the new first page.
            coursesLoad?.let { compositeDisposable.remove(it) }
            nextPage = 1
            hasMore = true
        }
        // The page is captured so the callback computes the paging state for the page it asked
        // for.
        val page = nextPage
        val params = HashMap<String, String>()
        params.putAll(queryParams)
        params.putAll(filterParams)
        // Later maps overwrite earlier ones on the same key, so filters beat query parameters and
        // extra parameters beat both.
        extraParams?.let { params.putAll(it) }
        loading = true
        // A null search term is sent as an empty string.
        val load = getDataManager().getCouponEligibleCourses(getDataManager().accessToken, page, PAGE_SIZE, searchTerm ?: "", params)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                loading = false
                val total = response.courseList?.totalCount ?: 0
                // With 45 courses, page 2 gives 40 < 45, so there are more pages; page 3 gives 60
                // ≥ 45, which ends paging.
                hasMore = page * PAGE_SIZE < total
                nextPage = page + 1
                // Paging state is updated even when the view is gone or the list is missing, so
                // the next fetch moves on to the following page.
                if (!isViewAttached || response.courseList == null) return@subscribe
                // The first page, or any page after a reset, tells the view to replace its list
                // rather than append.
                mvpView.onCoursesLoaded(reset || page == 1, response)
            }, { e ->
                loading = false
                if (isViewAttached) mvpView.showError(e.message)
            })
        coursesLoad = load
        compositeDisposable.add(load)
    }

    fun fetchFilters(tabCategoryId: Int) {
        compositeDisposable.add(getDataManager().getCourseFilters(getDataManager().accessToken, tabCategoryId)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (isViewAttached) mvpView.onFiltersLoaded(response)
            }, { e ->
                if (isViewAttached) mvpView.showError(e.message)
            }))
    }

    /**
     * Creates the coupon, or when editing updates the coupon of the same code.
     */
    fun createCoupon(coupon: CouponCreateModel?, isEditing: Boolean) =
        saveCoupon(coupon, isEditing) { mvpView.onCouponCreated(it) }

    /**
     * Sends the course change events for the coupon with this code. The view receives the updated
     * coupon, or null when the call failed.
     */
    fun updateCouponCourses(events: JsonArray, couponCode: String) =
        runCouponCall({ getDataManager().updateCouponCourses(getDataManager().accessToken, couponCode, events) }) { mvpView.onCouponCoursesUpdated(it) }

    companion object {
        const val PAGE_SIZE = 20
    }
}
