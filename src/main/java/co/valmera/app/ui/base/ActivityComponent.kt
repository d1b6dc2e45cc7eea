/*
 * Carries one-way actions from a screen's model to its activity. postAction puts an action in a
 * LiveData that the screen observes through getViewActions, and the helpers are shortcuts for
 * common actions. The class also holds one optional subscription to the application's chat event
 * bus, which forwards global socket events as actions.
 */
package co.valmera.app.ui.base

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.stdy.R
import io.reactivex.disposables.Disposable

/**
 * The part every screen's view model shares: it sends the screen the actions that BaseActivity
 * handles (errors, toasts, loading, logout, ...).
 */
open class ActivityComponent(val context: Context, private val dataManager: DataManager) {

    /**
     * postValue hands the value to the main thread, so actions may be posted from any thread. If
     * several are posted before the main thread runs, observers get only the last one.
     */
    private val viewActions = MutableLiveData<Events.Action>()
    private var globalEvents: Disposable? = null

    fun getViewActions(): LiveData<Events.Action> = viewActions

    fun getDataManager(): DataManager = dataManager

    fun postAction(action: Events.Action) {
        viewActions.postValue(action)
    }

    fun getAppName(): String = context.getString(R.string.app_name)

    fun getAppId(): String = context.packageName

    /**
     * While on, socket events from the application's chat bus reach the screen as SocketEvent
     * actions.
     */
    fun subscribeToGlobalEvents(enabled: Boolean) {
        // Dropping the previous subscription first means repeated calls never leave two
        // subscriptions feeding the same screen, and passing false simply stops forwarding.
        globalEvents?.dispose()
        globalEvents = null
        if (enabled) {
            // Throws ClassCastException if the application is not a ValmeraApplication. The empty
            // error handler keeps an error from crashing the app, but the subscription ends with
            // it. Events other than GlobalSocketEvent are ignored.
            globalEvents = (context.applicationContext as ValmeraApplication).getChatEventBus().toObservable()
                .subscribe({ event -> if (event is GlobalSocketEvent) postAction(Events.Action.SocketEvent(event)) }, {})
        }
    }

    object Events {
        /**
         * Sealed, so a when over Action in the observer can cover every case without an else.
         */
        sealed class Action {
            class ShowError(val message: String?) : Action()
            class BundleEvent(val bundle: Bundle, val name: String) : Action()
            class ShowToast(val message: String?) : Action()
            object NavigateToLogin : Action()
            object ClearNotifications : Action()
            object RefreshPlayerState : Action()
            class Loading(val isLoading: Boolean) : Action()
            class FeeSettings(val feeSettings: FeeSettingsModel) : Action()
            object Reload : Action()
            class OpenLead(val response: CreateLeadResponse?) : Action()
            object Refresh : Action()
            class BlockedPackages(val packages: ArrayList<String>) : Action()
            class ShowSnackbarMessage(val message: String) : Action()
            class SocketEvent(val event: GlobalSocketEvent) : Action()
        }
    }

    /** Shows or hides the screen's loading indicator. */
    fun setLoading(loading: Boolean) {
        postAction(Events.Action.Loading(loading))
    }
}
