/*
 * Keeps paging state across calls to loadUsers: offset counts the users received so far, and
 * hasMore turns false once a page comes back short. A refresh removes the tracked page request
 * from the composite and resets both values. Filters load separately through loadInitialData and
 * reach the view when they arrive.
 */
package e.a.a.u.b.r0.t.m

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Loads, page by page, the users a course can be recommended to, and the filters for them.
 */
class Presenter<V : ReceiptView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Copies the base loading flag so callers can read it through isLoading.
     */
    private var loading = false
    private var hasMore = true
    private var offset = 0
    private var pageRequest: Disposable? = null

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = hasMore

    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        this.loading = loading
    }

    fun loadInitialData() {
        compositeDisposable.add(
            dataManager.getRecommendFilters()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    mvpView?.onFilterDataLoaded(response)
                }, { e ->
                    mvpView?.onError(e.message ?: "")
                })
        )
    }

    /**
     * Loads a page of users. [refresh] starts again from the first page (the view replaces its
     * list); otherwise the page after those loaded so far is fetched and appended.
     */
    fun loadUsers(refresh: Boolean, courseId: Int, search: String, filters: HashMap<String, String>) {
        if (refresh) {
            // Removing the earlier page's disposable from the composite also disposes it, so a
            // page still in flight cannot add its size to the reset offset.
            pageRequest?.let { compositeDisposable.remove(it) }
            offset = 0
            hasMore = true
        }
        setLoading(true)
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getRecommendUsers(courseId, search, offset, PAGE_SIZE, filters)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val page = response.data?.list
                    // A missing data object or list counts as an empty page, which ends paging.
                    val size = page?.size ?: 0
                    offset += size
                    // With PAGE_SIZE 20, a full page of 20 keeps hasMore true and moves offset
                    // from 0 to 20; a page of 7 then moves it to 27 and sets hasMore false.
                    hasMore = size >= PAGE_SIZE
                    // Offset and hasMore are updated before this check, so paging stays consistent
                    // even when no view is attached.
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    // loadMore is true for every page that is not a refresh, telling the view to
                    // append instead of replace.
                    view.onRecipientsLoaded(!refresh, response.data)
                }, { e ->
                    setLoading(false)
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    view.onError(e.message ?: "")
                }).also { pageRequest = it }
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
