/*
 * Callbacks and device details the splash presenter uses; the default loginType 0 of
 * openLoginScreen is what the presenter opens with after a failed settings fetch.
 */
package shared.app.core.ui.common.splash

import co.valmera.app.data.model.splash.OrgSettingsResponse
import core.app.main.ui.base.CouponHelpView

/**
 * The splash screen as its presenter sees it.
 */
interface SplashView : CouponHelpView {
    fun onOrgSettingsLoaded(settings: OrgSettingsResponse.OrgSettings?)

    fun openLoginScreen(loginType: Int = 0)

    fun getTimeZoneId(): String

    fun getDeviceCountry(): String
}
