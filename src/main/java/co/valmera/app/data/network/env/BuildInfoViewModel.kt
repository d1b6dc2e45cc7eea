/*
 * Runs the logout that must precede changing the server environment and hands the outcome to the
 * screen as LiveData tagged with the caller's purpose string, so one observer can tell several
 * requests apart. Loading and error events go through the ActivityComponent. The server call runs
 * on the io scheduler and its result is delivered on the ui scheduler, where LiveData.setValue may
 * be called.
 */
package co.valmera.app.data.network.env

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.AppConstants
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import io.reactivex.disposables.CompositeDisposable

/**
 * The developer build-info screen's view model: before an environment is saved or deleted the
 * user is logged out (on the server, then locally), and the screen is told the result for the
 * purpose it asked with.
 */
class BuildInfoViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    /**
     * The outcome of one logoutUser call.
     */
    class SaveResult(private val success: Boolean, private val purpose: String) {
        fun isSuccess() = success
        fun getPurpose() = purpose
    }

    /**
     * Disposed in onCleared so a logout still in flight cannot post results after the view model
     * is gone.
     */
    private val disposables = CompositeDisposable()

    private val result = MutableLiveData<SaveResult>()

    val saveResult: LiveData<SaveResult> get() = result

    fun getActivityComponent(): ActivityComponent = activityComponent

    /**
     * Logs out for the given purpose. A logged-out user is only cleared locally; a failed
     * server logout keeps the session and reports a failed result.
     */
    fun logoutUser(purpose: String) {
        // Without a session there is no server call: local data is wiped anyway and success is
        // reported synchronously.
        if (!dataManager.isLoggedIn()) {
            clearSession()
            result.value = SaveResult(true, purpose)
            return
        }
        activityComponent.postAction(ActivityComponent.Events.Action.Loading(true))
        disposables.add(
            dataManager.logout(dataManager.getAuthToken())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    // Loading is switched off first in both branches so the indicator never
                    // outlives the call.
                    activityComponent.postAction(ActivityComponent.Events.Action.Loading(false))
                    clearSession()
                    result.value = SaveResult(true, purpose)
                }, { error ->
                    activityComponent.postAction(ActivityComponent.Events.Action.Loading(false))
                    activityComponent.postAction(ActivityComponent.Events.Action.ShowError(error.message))
                    // The error message may be null; the screen still gets a failed result
                    // carrying the same purpose.
                    result.value = SaveResult(false, purpose)
                })
        )
    }

    private fun clearSession() {
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_OUT)
        dataManager.clearSession()
        dataManager.clearAll()
        dataManager.clearOrgData()
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
