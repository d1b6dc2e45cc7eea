/*
 * Requests the landing screens through the DataManager and shows loading first. While the view is
 * attached, it then hides loading and passes on the response's data or its error message.
 */
package co.valmera.app.ui.common.notifications.landing

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the landing screens a notification can open, with the count of notifications sent.
 */
class LandingPresenter<V : LandingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchLandingScreens() {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.fetchLandingScreens()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // Only the data part, which may be null, goes to the view.
                    if (response.isSuccess) mvpView?.onLandingScreensReceived(response.data)
                    else mvpView?.showError(response.message)
                }, {
                    // Transport errors show the throwable's message.
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showError(it.message)
                })
        )
    }
}
