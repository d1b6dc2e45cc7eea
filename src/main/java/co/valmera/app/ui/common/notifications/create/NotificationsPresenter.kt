/*
 * Extends BasePresenter and uses its DataManager, schedulers, CompositeDisposable and attached
 * view. Create and edit both parse the screen's JSON string into a JsonObject and share send. send
 * shows loading, runs the request on the io scheduler and reports success or the error message on
 * the ui scheduler. The SMS count request shows no loading and updates the view only on success.
 */
package co.valmera.app.ui.common.notifications.create

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import javax.inject.Inject

/**
 * Sends new and edited app notifications (the screen builds the JSON), counts the SMS units of the
 * text and checks the schedule time.
 */
class NotificationsPresenter<V : NotificationsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Unsuccessful responses and failures both leave the view unchanged.
     */
    fun fetchSmsCount(text: String, type: String) {
        compositeDisposable.add(
            dataManager.fetchSmsCount(text, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // Only a successful count reaches the view, and only while the view is
                    // attached.
                    if (response.isSuccess) mvpView?.onSmsCountReceived(response.data)
                }, {
                    // a failed count leaves the last one shown
                })
        )
    }

    /**
     * True when the time is before now (to the minute the pickers set).
     */
    fun isTimeInPast(calendar: Calendar): Boolean =
        calendar.timeInMillis < Calendar.getInstance().timeInMillis

    fun createNotification(notificationJson: String) {
        send(dataManager.createNotification(parse(notificationJson)))
    }

    /**
     * Takes the same path as create, addressed to notificationId.
     */
    fun editNotification(notificationJson: String, notificationId: Int) {
        send(dataManager.editNotification(notificationId, parse(notificationJson)))
    }

    /**
     * The current user, as BasePresenter builds it.
     */
    fun getLoggedInUser(): UserBaseModel = buildCurrentUserModel()

    /**
     * Throws on malformed JSON or on JSON that isn't an object, on the caller's thread, before any
     * request starts.
     */
    private fun parse(json: String): JsonObject = JsonParser.parseString(json).asJsonObject

    private fun send(request: Observable<out BaseResponseModel>) {
        // Loading is shown before subscribing; every outcome below hides it while the view is
        // attached.
        mvpView?.showLoading()
        compositeDisposable.add(
            request
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // A detached view gets nothing, not even hideLoading.
                    mvpView?.hideLoading()
                    // An unsuccessful response shows the server's message.
                    if (response.isSuccess) mvpView?.onNotificationSent()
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
