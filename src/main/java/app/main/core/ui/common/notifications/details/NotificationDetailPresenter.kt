/*
 * The delete runs on the io scheduler and its result is handled on the ui scheduler. The
 * subscription is kept in compositeDisposable, and each outcome first checks that a view is still
 * attached.
 */
package app.main.core.ui.common.notifications.details

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The notification-details screen's presenter: deletes the notification on the server and tells
 * the screen whether it went.
 */
class NotificationDetailPresenter<V : NotificationDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun deleteNotification(notificationId: Int) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.deleteNotification(notificationId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // This runs only while a view is attached; after detach both paths return
                    // early, hiding nothing and reporting nothing.
                    mvpView?.hideLoading()
                    // A reply whose isSuccess is false gets the same showDeleteError as a network
                    // failure.
                    if (response.isSuccess) mvpView?.onDeleteSuccess() else mvpView?.showDeleteError()
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showDeleteError()
                })
        )
    }
}
