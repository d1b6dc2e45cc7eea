/*
 * Answers the landing screen's questions about the stored login (whether anyone is signed in, and
 * with which role) and reports a tapped push to the server. Both role checks need a login first,
 * so a stored user type alone never counts. The tracking request runs on the io scheduler and is
 * held in the shared disposable.
 */
package core.app.main.ui.common.deeplink

import app.common.AppConstants
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import com.google.gson.Gson
import com.google.gson.JsonElement
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The push landing's presenter: who is logged in (it decides the home to open) and the report
 * of the tapped notification to the server.
 */
class NotificationPresenter<V : CouponHelpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun isLoggedOut(): Boolean = !dataManager.isLoggedIn()

    /**
     * Both the login and the role must hold, so a logged-in user of another role gets false here
     * and from isStudentLoggedIn.
     */
    fun isTutorLoggedIn(): Boolean = dataManager.isLoggedIn() && dataManager.getUserType() == AppConstants.UserRole.TUTOR.value

    fun isStudentLoggedIn(): Boolean = dataManager.isLoggedIn() && dataManager.getUserType() == AppConstants.UserRole.STUDENT.value

    fun getUserInfo(): UserBaseModel = dataManager.getLoggedInUser()

    /**
     * Sends the tap as a tracking event with the push's payload (a payload that is not JSON is
     * sent as text).
     */
    fun handlePushData(pushJson: String) {
        val body = JsonObject()
        body.addProperty("event", "notification_clicked")
        body.addProperty("userId", dataManager.getCurrentUserId())
        try {
            // A payload that parses is nested as JSON; if parsing throws, the raw string is sent
            // instead.
            body.add("payload", Gson().fromJson(pushJson, JsonElement::class.java))
        } catch (e: Exception) {
            body.addProperty("payload", pushJson)
        }
        compositeDisposable.add(
            dataManager.sendTrackingEvent(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({}, {})
        )
    }
}
