/*
 * Sends the Zoom link to the server with the stored access token, showing the activity's loader
 * through the ActivityComponent while the request runs. The request runs on the io scheduler and
 * is observed on the ui scheduler. Success posts the server's response to zoomLinkSaved, and
 * failure posts the exception's message to messages. onCleared clears the subscriptions so that no
 * answer reaches a cleared screen.
 */
package app.shared.core.ui.common.zoom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.zoom.ZoomLinkResponse
import co.valmera.app.ui.base.ActivityComponent
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * The Zoom live screen's data: saves the Zoom live link the tutor pasted and passes on the
 * server's answer, or the failure's message.
 */
class ZoomViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Written with setValue, so saveZoomLink must be called on the main thread.
     */
    private val zoomLinkSaved = MutableLiveData<ZoomLinkResponse>()
    private val messages = MutableLiveData<String>()

    fun getActivityComponent(): ActivityComponent = activityComponent

    fun zoomLinkSaved(): LiveData<ZoomLinkResponse> = zoomLinkSaved

    fun messageLiveData(): LiveData<String> = messages

    fun saveZoomLink(zoomLink: String) {
        val body = JsonObject()
        body.addProperty("zoomLink", zoomLink)
        // Both outcomes turn the loader off again before posting their result.
        activityComponent.postAction(ActivityComponent.Events.Action.Loading(true))
        disposables.add(
            dataManager.saveZoomLink(dataManager.accessToken, body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    activityComponent.postAction(ActivityComponent.Events.Action.Loading(false))
                    zoomLinkSaved.value = it
                }, {
                    activityComponent.postAction(ActivityComponent.Events.Action.Loading(false))
                    // The posted message can be null when the exception has none.
                    messages.value = it.message
                })
        )
    }

    override fun onCleared() {
        // clear cancels the pending request.
        disposables.clear()
        super.onCleared()
    }
}
