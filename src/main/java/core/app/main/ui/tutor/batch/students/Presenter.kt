/*
 * Pages through a batch's students for the student list. It keeps the next page number, whether
 * more pages exist and whether a request is in flight. getStudents asks for nextPage with
 * PAGE_SIZE and the filter. On success it advances nextPage and works out nextPageAvailable from
 * the total. isLoading and hasNextPage let the list decide when another page may be requested.
 */
package core.app.main.ui.tutor.batch.students

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Loads a batch's students page by page (PAGE_SIZE each, pages from 1) with an optional name
 * filter; a refresh starts again from the first page.
 */
class Presenter<V : BatchDetailsViewModel> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    /**
     * Starts true so the first request is allowed before any total is known.
     */
    private var nextPageAvailable = true
    private var nextPage = 1
    /**
     * Holds only the latest request, so a refresh can cancel it.
     */
    private var pageRequest: Disposable? = null

    fun isLoading(): Boolean = loading

    fun hasNextPage(): Boolean = nextPageAvailable

    fun getStudents(batchCode: String?, refresh: Boolean, filter: String?) {
        if (batchCode == null) return
        if (refresh) {
            // Removing from a CompositeDisposable disposes the request, so an older page cannot
            // arrive after the refresh and append stale rows.
            pageRequest?.let { compositeDisposable.remove(it) }
            nextPage = 1
            nextPageAvailable = true
        }
        // Captured so the callbacks work from the page this request asked for, even if nextPage
        // changes in the meantime.
        val page = nextPage
        loading = true
        // A null filter is sent as an empty string.
        compositeDisposable.add(getDataManager().getBatchStudents(getDataManager().accessToken, batchCode, page, PAGE_SIZE, filter ?: "")
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                loading = false
                // Missing data counts as an empty page with a total of 0.
                val students = response.data?.students ?: emptyList()
                val total = response.data?.totalCount ?: 0
                // For example, with a total of 45, page 2 gives 40 < 45 so more pages exist, while
                // page 3 gives 60 and none remain.
                nextPageAvailable = page * PAGE_SIZE < total
                nextPage = page + 1
                if (isViewAttached) {
                    mvpView.setTotalCount(total)
                    mvpView.showStudents(refresh, students)
                }
            }, { e ->
                loading = false
                // An error leaves nextPage and nextPageAvailable unchanged, so the same page can
                // be requested again.
                if (isViewAttached) mvpView.showError(e.message)
            }).also { pageRequest = it })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
