/*
 * Presenter for the store listing. fetchCourses keeps the paging state: it asks for nextPage, then
 * on each response advances it and recomputes hasMore from the total count. isLoading and
 * hasMoreCourses let the screen decide when to ask for more. setFilterCategory sends two
 * independent requests: one sets filtersAvailable, the other flags sub-categories against the ids
 * given to setSelectedCategories. Results reach the view only while mvpView is non-null, but
 * paging state is updated either way.
 */
package lib.shared.app.ui.common.videostore.courselisting

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The store course listing: loads courses page by page (PAGE_SIZE each, pages from 1) with the
 * search text, query and filter parameters, and for the listing's tab category its filters and
 * its sub-categories (those picked beforehand, e.g. by a deep link, come marked selected).
 */
class MvpPresenter<V : CourseListingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var nextPage = 1
    private var filtersAvailable = false
    /**
     * Compared as strings with each sub-category's id, so setSelectedCategories must run before
     * the sub-category response arrives.
     */
    private val selectedCategories = ArrayList<String>()

    fun isLoggedIn(): Boolean = dataManager.isLoggedIn

    fun isGuest(): Boolean = isGuestUser()

    /** True once the tab's filters have loaded and there is at least one. */
    fun canShowFilters(): Boolean = filtersAvailable

    fun isLoading(): Boolean = loading

    fun hasMoreCourses(): Boolean = hasMore

    fun setSelectedCategories(categoryIds: ArrayList<String>) {
        selectedCategories.clear()
        selectedCategories.addAll(categoryIds)
    }

    /**
     * shouldClear starts again at the first page; extraParams, when given, are sent too.
     */
    fun fetchCourses(shouldClear: Boolean, searchTerm: String?, queryParams: HashMap<String, String>,
                     filterParams: HashMap<String, String>, extraParams: HashMap<String, String>?) {
        if (shouldClear) {
            nextPage = 1
            hasMore = true
        }
        // Captured now, so the response computes with the page it actually asked for.
        val page = nextPage
        val params = HashMap<String, String>()
        // Later maps win on a shared key: filterParams override queryParams, and extraParams
        // override both.
        params.putAll(queryParams)
        params.putAll(filterParams)
        extraParams?.let { params.putAll(it) }
        loading = true
        mvpView?.showProgress()
        compositeDisposable.add(dataManager.getStoreCourses(page, PAGE_SIZE, searchTerm ?: "", params)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                loading = false
                val total = response.courseList?.totalCount ?: 0
                // Example with PAGE_SIZE 20 and a total of 45: page 2 gives 40 < 45, so more
                // remain; page 3 gives 60, so none are left. A missing course list counts as a
                // total of 0.
                hasMore = page * PAGE_SIZE < total
                // Only a success advances the page; after an error the same page is requested
                // again.
                nextPage = page + 1
                val view = mvpView ?: return@subscribe
                view.hideProgress()
                if (response.courseList != null) view.showCourses(shouldClear || page == 1, response)
            }, { e ->
                loading = false
                val view = mvpView ?: return@subscribe
                view.hideProgress()
                view.showError(e.message ?: "")
            }))
    }

    /**
     * Loads the filters and the sub-categories of the tab category (-1 for none).
     */
    fun setFilterCategory(tabCategoryId: Int) {
        // Runs alongside the sub-category request below; either may finish first, and each reports
        // its own error.
        compositeDisposable.add(dataManager.getCourseFilters(dataManager.accessToken, tabCategoryId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                filtersAvailable = !response.data?.filters.isNullOrEmpty()
                mvpView?.showFilters(response)
            }, { e ->
                mvpView?.showError(e.message ?: "")
            }))
        compositeDisposable.add(dataManager.getStoreSubCategories(tabCategoryId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val categories: ArrayList<CategoryResponse>? = response.data
                // Sets the flag on every category, true or false, so each one's state follows
                // selectedCategories.
                categories?.forEach { it.setIsSelected(selectedCategories.contains(it.id.toString())) }
                mvpView?.showSubCategories(categories)
            }, { e ->
                mvpView?.showError(e.message ?: "")
            }))
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
