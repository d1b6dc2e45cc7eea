/*
 * Fetches the notification recipients through the DataManager and shows loading first. While the
 * view is attached, it then hides loading and passes on either the whole response or its error
 * message.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads who a new notification can go to.
 */
class RecipientsPresenter<V : RecipientsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchRecipients() {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.fetchNotificationRecipients()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // The whole response goes to the view, not just its data part.
                    if (response.isSuccess) mvpView?.showRecipients(response)
                    else mvpView?.showError(response.message)
                }, {
                    // Errors that arrive after the view has detached are dropped.
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showError(it.message)
                })
        )
    }
}
