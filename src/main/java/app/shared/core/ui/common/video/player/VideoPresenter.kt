/*
 * Connects the online player to the server. Viewing stats and subscriber events are sent as JSON
 * bodies with the stored access token, and only for a signed-in user, so guests send nothing.
 * Requests run on the io scheduler and are observed on the ui scheduler. Each subscription goes
 * into the presenter's CompositeDisposable. Successes are ignored and errors are only logged
 * through CrashLogger, so the player never hears about a failed report.
 */
package app.shared.core.ui.common.video.player

import app.common.CrashLogger
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Presenter of the online player: reports views and watch time of a video to the server.
 */
class VideoPresenter<V : CouponHelpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The player is in front again: any loader left from before it was paused goes away. */
    fun onViewResumed() {
        // The safe call skips the work when no view is attached.
        mvpView?.hideLoading()
    }

    /** Picture-in-picture is offered to signed-in users only. */
    fun isPictureInPictureEnabled(): Boolean = dataManager.isLoggedIn

    /**
     * Sends a video's usage: watched duration (ms, -1 when not limited), views to add (-1 for
     * none), the position reached (ms) and the event type (1 count, 2 view).
     */
    fun sendVideoStats(contentId: String, duration: Long, count: Int, position: Long, type: Int) {
        // Guests send no stats.
        if (!dataManager.isLoggedIn) return
        val body = JsonObject()
        body.addProperty("contentId", contentId)
        body.addProperty("duration", duration)
        body.addProperty("count", count)
        // The playback position is sent under the key "lastSeek".
        body.addProperty("lastSeek", position)
        body.addProperty("type", type)
        compositeDisposable.add(
            dataManager.sendVideoStats(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ }, { e -> CrashLogger.logException(e) })
        )
    }

    /** Sends one viewing event of a subscriber. */
    fun sendSubscriberData(subscriberData: SubscriberData) {
        if (!dataManager.isLoggedIn) return
        // Gson turns the subscriber data into a JSON object whose keys are its serialized field
        // names.
        val body = Gson().toJsonTree(subscriberData).asJsonObject
        compositeDisposable.add(
            dataManager.addVideoSubscriber(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ }, { e -> CrashLogger.logException(e) })
        )
    }
}
