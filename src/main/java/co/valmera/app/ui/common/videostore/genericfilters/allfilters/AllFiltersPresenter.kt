/*
 * Keeps the paging state for one filter type's values. offset counts the values already received,
 * hasMore turns false after a short page, and loading is true while a request runs. Each result
 * goes to the view with a flag that says whether it extends the current list.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages through the values of one store filter type (PAGE_SIZE a page), optionally searched.
 * A fetch with refresh or a new query starts again from the first page.
 */
class AllFiltersPresenter<V : AllFiltersView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var offset = 0
    private var lastQuery: String? = null

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = hasMore

    fun fetchFilters(refresh: Boolean, query: String?, typeId: Int) {
        // A blank or null query becomes null, so "", "  " and no query all count as the same
        // search.
        val search = query?.trim()?.takeIf { it.isNotEmpty() }
        // For example, the first page at offset 0 returns 20 values, so offset becomes 20 and
        // hasMore stays true. The next call with the same query fetches from 20, and a reply of 7
        // leaves offset at 27 and hasMore false.
        val fromStart = refresh || search != lastQuery || offset == 0
        if (fromStart) {
            offset = 0
            hasMore = true
        }
        lastQuery = search
        loading = true
        mvpView?.showRefreshing()
        compositeDisposable.add(
            dataManager.getStoreFilterValues(dataManager.accessToken, typeId, search, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    val items = response.data ?: ArrayList()
                    offset += items.size
                    hasMore = items.size >= PAGE_SIZE
                    mvpView?.hideRefreshing()
                    // The append flag is false for any fetch that started from offset 0, which
                    // tells the view to replace its list.
                    mvpView?.onFiltersLoaded(!fromStart, items)
                }, { e ->
                    loading = false
                    val view = mvpView ?: return@subscribe
                    view.hideRefreshing()
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
