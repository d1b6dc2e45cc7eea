/*
 * Checks for saved organisation settings, and fetches them from the server using the device
 * country and time zone the view supplies.
 */
package shared.app.core.ui.common.splash

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Fetches the org's login settings once and keeps them; the splash opens the login screen with
 * them, or with the defaults when the call fails.
 */
class SplashPresenter<V : SplashView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun isOrgConfigured(): Boolean = dataManager.getSavedOrgSettings() != null

    fun fetchOrgSettings(orgId: Int, orgCode: String) {
        // Without a view there is no country or time zone to send, so nothing is fetched.
        val view = mvpView ?: return
        compositeDisposable.add(
            dataManager.getOrgSettings(orgId, orgCode, view.getDeviceCountry(), view.getTimeZoneId())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onOrgSettings(response) }, { mvpView?.openLoginScreen() })
        )
    }

    private fun onOrgSettings(response: OrgSettingsResponse) {
        // The settings are saved before the view is told, so they are stored even if no view is
        // attached.
        dataManager.saveOrgSettings(response)
        mvpView?.onOrgSettingsLoaded(response.data)
    }
}
