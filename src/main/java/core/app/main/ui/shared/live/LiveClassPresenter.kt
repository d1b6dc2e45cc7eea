/*
 * Builds live-class requests for the live class screen and sends each answer to the matching view
 * callback. The isAgora flag picks one of two back-end paths for loading and saving a class, so
 * setIsAgora has to be called before fetchLiveSession or createLiveSession. fetchLiveData and
 * deleteLiveSession each use a single request whatever the flag holds. Every request goes through
 * load, which shows loading, runs the call on the io scheduler, delivers on the ui scheduler and
 * keeps the subscription in the shared CompositeDisposable.
 */
package core.app.main.ui.shared.live

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Creates, loads, reschedules and deletes live classes for the live class screen. An Agora class
 * (setIsAgora(true)) is saved and loaded through the Agora endpoints, any other through the app's
 * own session service.
 */
class LiveClassPresenter<V : LiveClassView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Defaults to false, so without a setIsAgora(true) call the session-service path is used.
     */
    private var isAgora = false

    fun setIsAgora(isAgora: Boolean) {
        this.isAgora = isAgora
    }

    fun isTutor(): Boolean = isTutorUser

    fun getUserDetails(): UserBaseModel = dataManager.loggedInUser

    /** The live-class allowance of a batch, or of courses for the multiple-course type. */
    fun fetchLiveData(entityId: Int, type: Int) {
        // The whole response goes to the view without a null-data check, unlike fetchLiveSession.
        load({ dataManager.getLiveClassData(dataManager.accessToken, entityId, type) }) { view, response ->
            view.onLiveDataFetched(response)
        }
    }

    /** Loads a saved class to edit. */
    fun fetchLiveSession(sessionId: Int) {
        // The two paths return different model types, so each branch has its own callback. Each
        // one passes only non-null data and otherwise shows the response message as an error.
        if (isAgora) {
            load({ dataManager.getLiveClass(dataManager.accessToken, sessionId) }) { view, response ->
                val data = response.data
                if (data != null) view.onLiveSessionFetched(data) else view.showError(response.message)
            }
        } else {
            load({ dataManager.getExistingLiveSession(dataManager.accessToken, sessionId) }) { view, response ->
                val data = response.data
                if (data != null) view.onExistingSessionFetched(data) else view.showError(response.message)
            }
        }
    }

    /**
     * Saves a new class (sessionId -1) or reschedules a saved one. courseIds are sent only for
     * several courses; studentCount is the number of students expected and duration the length
     * in seconds; scheduleTime (millis) counts only when scheduleType is 1.
     */
    fun createLiveSession(
        courseIds: IntArray?, entityId: Int, type: Int, title: String,
        studentCount: Long, duration: Long, scheduleTime: Long?, scheduleType: Int, isWeb: Int,
        isEditing: Boolean, sessionId: Int, sendSms: Boolean, showVideoOnWeb: Boolean
    ) {
        // The body is filled key by key, and optional keys are left out entirely rather than sent
        // as null.
        val body = JsonObject()
        // Null courseIds leaves the key out, but an empty array still sends an empty courseIds
        // list.
        if (courseIds != null) {
            val ids = JsonArray()
            courseIds.forEach { ids.add(it) }
            body.add("courseIds", ids)
        }
        body.addProperty("entityId", entityId)
        body.addProperty("type", type)
        body.addProperty("title", title)
        body.addProperty("expectedStudents", studentCount)
        body.addProperty("expectedDuration", duration)
        body.addProperty("isSchedule", scheduleType)
        // For example, scheduleType 1 with scheduleTime 5000 sends isSchedule 1 and scheduleTime
        // 5000. scheduleType 0 drops the time even when one is passed, and scheduleType 1 with a
        // null time sends isSchedule 1 with no time.
        if (scheduleType == 1 && scheduleTime != null) body.addProperty("scheduleTime", scheduleTime)
        body.addProperty("isWeb", isWeb)
        // The booleans go out as the numbers 1 or 0, not as JSON true or false.
        body.addProperty("showVideoOnWeb", if (showVideoOnWeb) 1 else 0)
        body.addProperty("sendSms", if (sendSms) 1 else 0)
        // liveSessionId is sent only when isEditing is true, so sessionId is ignored for a new
        // class whatever its value.
        if (isEditing) body.addProperty("liveSessionId", sessionId)

        // The same body goes to either endpoint; only the request and the view callback differ.
        if (isAgora) {
            load({ dataManager.createLiveClass(dataManager.accessToken, body) }) { view, response ->
                view.onLiveSessionCreated(response)
            }
        } else {
            load({ dataManager.createLiveSession(dataManager.accessToken, body) }) { view, response ->
                view.onSessionCreated(response)
            }
        }
    }

    fun deleteLiveSession(sessionId: Int) {
        // The response body is ignored, and the view only hears that the delete finished.
        load({ dataManager.deleteLiveClass(dataManager.accessToken, sessionId) }) { view, _ ->
            view.onLiveSessionDeleted()
        }
    }

    /**
     * Shows loading, then runs the request; on either outcome hides loading if a view is still
     * attached, handing a success to onSuccess and an error to handleError.
     */
    private fun <T : Any> load(request: () -> Observable<T>, onSuccess: (V, T) -> Unit) {
        // Runs before subscribing, and does nothing if no view is attached yet.
        mvpView?.showLoading()
        // Keeping the subscription in the composite lets it be disposed together with the
        // presenter's other requests.
        compositeDisposable.add(
            request()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    onSuccess(view, response)
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    // An error that is not a RetrofitException reaches handleError as null.
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }
}
