/*
 * Fetches one weekday's class slots of a batch on the io scheduler and hands them, sorted by start
 * time, to the attached view on the ui scheduler. A loading indicator is shown for the duration of
 * the request.
 */
package co.valmera.app.ui.tutor.batchTimings

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a batch's class slots of one weekday for a page of the batch-timings screen.
 */
class BatchTimingPresenter<V : BatchTimingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun loadTimings(batchId: Int, dayNumber: Int) {
        // The subscription joins compositeDisposable with the presenter's other work. Results that
        // arrive after the view detaches are dropped by the isViewAttached checks, and the loading
        // indicator is left as it is.
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getBatchDayTimings(dataManager.accessToken, batchId, dayNumber)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    if (response.isSuccess) {
                        // Slots are shown in the order of their start time ("HH:mm:ss" sorts as text).
                        val timings = ArrayList(response.data ?: arrayListOf())
                        timings.sortBy { it.start ?: "" }
                        mvpView?.onTimingsLoaded(timings)
                    } else {
                        mvpView?.onTimingsError()
                    }
                }, {
                    // A request error is reported to the view the same way as an unsuccessful
                    // response.
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.onTimingsError()
                })
        )
    }
}
