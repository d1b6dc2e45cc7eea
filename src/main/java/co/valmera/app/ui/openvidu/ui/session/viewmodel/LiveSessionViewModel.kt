/*
 * Loads one live session record and publishes it, with a derived live flag, as LiveData for the
 * screen. loadSession fetches the record on the io scheduler and posts the "data" object and its
 * live flag back on the ui scheduler, reporting loading and errors through the ActivityComponent.
 * endCall uses the sessionId that loadSession stored, so it does nothing until loadSession has
 * run. When endCall succeeds it republishes the returned record, forces the live flag off and
 * raises callEnded. The microphone and camera flags are plain fields the screen writes and reads
 * back, and every request subscription goes into one container that is cleared with the view
 * model.
 */
package co.valmera.app.ui.openvidu.ui.session.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * The OpenVidu live session's state: the session record from the server (title, stream link,
 * status), whether the class is live, and the tutor's microphone and camera state as the session
 * last reported them. Ending the call marks the session ended on the server.
 */
class LiveSessionViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    /**
     * Holds every request subscription so that onCleared can drop them together; a response that
     * arrives after that point never reaches the LiveData.
     */
    private val disposables = CompositeDisposable()
    private val liveStatus = MutableLiveData<Boolean>()
    private val session = MutableLiveData<JsonObject>()
    private val callEnded = MutableLiveData<Boolean>()
    /**
     * Plain fields rather than LiveData, so changing them notifies no observer; both start false
     * until setMicMuted or setVideoMuted is called.
     */
    private var micMuted = false
    private var videoMuted = false

    /**
     * Written only by loadSession, before its request is sent, so endCall still has the id even if
     * that fetch later fails.
     */
    var sessionId: String? = null
        private set

    fun getActivityComponent(): ActivityComponent = activityComponent

    fun getLiveStatus(): LiveData<Boolean> = liveStatus

    fun getSession(): LiveData<JsonObject> = session

    fun getCallEnded(): LiveData<Boolean> = callEnded

    fun isMicMuted(): Boolean = micMuted

    fun isVideoMuted(): Boolean = videoMuted

    fun setMicMuted(muted: Boolean) {
        micMuted = muted
    }

    fun setVideoMuted(muted: Boolean) {
        videoMuted = muted
    }

    /** Loads the session record; the class counts as live while its status is "LIVE". */
    fun loadSession(sessionId: String) {
        this.sessionId = sessionId
        // Each Loading(true) is matched by a Loading(false) in both the success branch and the
        // error branch below.
        activityComponent.postAction(ActivityComponent.Events.Action.Loading(true))
        disposables.add(
            dataManager.fetchLiveSessionState(dataManager.accessToken, sessionId)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    activityComponent.postAction(ActivityComponent.Events.Action.Loading(false))
                    session.value = it.getAsJsonObject("data")
                    // isLive reads the value that was just set, so a response without a "data"
                    // object leaves session null and the class not live.
                    liveStatus.value = isLive(session.value)
                }, {
                    activityComponent.postAction(ActivityComponent.Events.Action.Loading(false))
                    activityComponent.postAction(ActivityComponent.Events.Action.ShowError(it.message))
                })
        )
    }

    /** Marks the session ended on the server; the screen closes once the server has it. */
    fun endCall() {
        // Without a stored id no request is made and callEnded is never raised.
        val id = sessionId ?: return
        val body = JsonObject()
        body.addProperty("status", STATUS_ENDED)
        disposables.add(
            dataManager.updateLiveSessionState(dataManager.accessToken, id, body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    session.value = it.getAsJsonObject("data")
                    // Set to false directly rather than through isLive, so the screen treats the
                    // class as over whatever status the returned record carries.
                    liveStatus.value = false
                    callEnded.value = true
                }, {
                    // On failure callEnded stays unset and the screen stays open; endCall posts no
                    // Loading action in either branch.
                    activityComponent.postAction(ActivityComponent.Events.Action.ShowError(it.message))
                })
        )
    }

    override fun onCleared() {
        // clear disposes every pending request but leaves the container usable, unlike dispose.
        disposables.clear()
        super.onCleared()
    }

    companion object {
        const val STATUS_LIVE = "LIVE"
        const val STATUS_ENDED = "ENDED"

        @JvmStatic
        fun isLive(session: JsonObject?): Boolean {
            val status = session?.get("status")
            // A missing status and a JSON null both count as not live, and the match ignores case,
            // so "live" or "Live" count as live while "ENDED" or any other value does not.
            return status != null && !status.isJsonNull && STATUS_LIVE.equals(status.asString, ignoreCase = true)
        }
    }
}
