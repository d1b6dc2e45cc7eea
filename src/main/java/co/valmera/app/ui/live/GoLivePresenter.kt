/*
 * Reads the user id from DataManager on every access. Ends a live session by sending a status
 * update on the io scheduler and answers the view on the ui scheduler.
 */
package co.valmera.app.ui.live

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** The Agora live screen's presenter: the signed-in user and ending the live session. */
class GoLivePresenter<V : GoLiveView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    val userId: Int
        get() = dataManager.userId

    /** Marks the live session ended on the server, then tells the screen. */
    fun endLiveSession(liveSessionId: String) {
        val body = JsonObject()
        // The request body is {"status":"ENDED"}, sent together with the stored access token.
        body.addProperty("status", "ENDED")
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.updateLiveSessionState(dataManager.accessToken, liveSessionId, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // mvpView is read again at each call, so a view detached in the meantime is
                    // simply skipped.
                    mvpView?.hideLoading()
                    mvpView?.onLiveEnded()
                }, {
                    mvpView?.hideLoading()
                    mvpView?.showError(it.message)
                })
        )
    }
}
