/*
 * Fetches one test's stats on the io scheduler and delivers the reply on the ui scheduler, with
 * the loading indicator shown for the whole request. The subscription is added to the
 * compositeDisposable shared with BasePresenter.
 */
package co.valmera.app.ui.common.videostore.teststats

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the student's report for a test in a store course.
 */
class StoreTestStatsPresenter<V : StoreTestStatsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchTestStats(courseId: Int, batchTestId: String, contentId: Int) {
        mvpView?.showLoading()
        compositeDisposable.add(dataManager.getStoreTestStats(courseId, batchTestId, contentId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val view = mvpView ?: return@subscribe
                // Each handler reads mvpView once and returns at once if the view has gone, so a
                // reply that arrives after detaching touches no view.
                view.hideLoading()
                val stats = response.data
                // A reply without data counts as a failure: the server's message is shown, or no
                // text at all when that is null as well.
                if (stats != null) view.showTestStats(stats) else view.showError(response.message ?: "")
            }, { e ->
                val view = mvpView ?: return@subscribe
                view.hideLoading()
                view.showError(e.message ?: "")
            }))
    }
}
