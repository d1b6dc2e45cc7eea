/*
 * Drives paged loading of the batches list. fetchBatches requests the current page number, and the
 * response updates the page, loading and hasMore state before the page is handed to the view.
 * isLoading and hasMore expose that state to callers.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Pages (from 1, PAGE_SIZE rows; a short page ends the list) of the tutor's batches of a type
 * (1 = archived), searched by name and sorted by a key ("createdAt", "batchName", or "" for the
 * server's order).
 */
class BatchesPresenter<V : BatchesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var page = 1
    private var loading = false
    private var hasMore = true
    private var request: Disposable? = null

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = hasMore

    /**
     * Loads the first page again when replace is set, otherwise the next page.
     */
    fun fetchBatches(replace: Boolean, search: String, sortBy: String, type: Int) {
        if (replace) {
            // Removing the in-flight request from the CompositeDisposable also disposes it, so a
            // page from the old search or sort cannot arrive after the reset.
            request?.let { compositeDisposable.remove(it) }
            page = 1
            hasMore = true
        } else if (loading || !hasMore) {
            return
        }
        loading = true
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getTutorBatches(type, search, sortBy, page, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    val data = response.data ?: BatchesListingModel.TotalBatchesNew()
                    // Example: 20 rows means another page may exist, while 7 rows ends the list. A
                    // last page of exactly 20 costs one more fetch, whose shorter result ends it.
                    hasMore = data.batchList.size >= PAGE_SIZE
                    // Advanced even when the view has detached, so the counter matches what was
                    // fetched. On error it stays the same, so the same page is asked for again.
                    page++
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.onBatchesLoaded(data, replace)
                }, { error ->
                    loading = false
                    // loading is reset before this check so a detached view cannot leave the
                    // presenter stuck loading.
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    handleError(error as? RetrofitException, null, null)
                }).also { request = it }
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
