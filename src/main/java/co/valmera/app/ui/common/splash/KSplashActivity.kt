/*
 * Shows the splash screen and decides where the app goes next. After injection it attaches the
 * presenter and stops if isDeviceCompromised reports true. A "ACTION_KILL" intent restarts the
 * process. Otherwise a path check on filesDir either closes the screen or lets checkOrgAndProceed
 * run. From there, either the presenter fetches org settings and calls back onOrgSettingsLoaded,
 * or a delayed handler opens login, and both paths end in startLoginLanding followed by finish.
 */
package co.valmera.app.ui.common.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.TextUtils

import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.stdy.R

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import shared.app.core.ui.common.splash.SplashPresenter
import shared.app.core.ui.common.splash.SplashView
import app.common.AppConstants.YesNo

import java.io.File
import java.util.TimeZone

import javax.inject.Inject

class KSplashActivity : BaseActivity(), SplashView {

    @Inject
    lateinit var presenter: SplashPresenter<SplashView>

    @Inject
    lateinit var appPreferences: DataManager

    private var delayHandler: Handler? = null
    /**
     * Shared by both login paths to launch the login landing screen with the chosen flags.
     */
    private var loginLandingActivity: LoginLandingActivity = LoginLandingActivity()

    companion object {
        // Milliseconds the splash stays visible before login opens when the org is already
        // configured.
        private const val SPLASH_DELAY: Long = 1500
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        getActivityComponent().inject(this)
        presenter.onAttach(this)
        // When this returns true, onCreate ends after attaching the presenter, so neither the
        // restart nor the org check runs.
        if (isDeviceCompromised()) return
        if (intent.action == "ACTION_KILL") {
            restartApp()
        } else {
            val absolutePath = this.filesDir.path
            val text = filesDir.path
            val start = text.lastIndexOf(".") + 1

            // The text between the last dot and the last path separator is the final package
            // segment. For example, "/data/user/0/co.valmera.app/files" gives "app". Only the
            // configured org code, "test" or "app" are accepted.
            val currOrg = absolutePath.substring(start, filesDir.path.lastIndexOf(File.separator))
            // On a mismatch the screen shows a message and closes without fetching org settings or
            // opening login.
            if (currOrg != getString(R.string.valmera_org_code) && currOrg != "test" && currOrg != "app") {
                showMessage(R.string.cloning_is_restricted)
                finish()
            } else {
                checkOrgAndProceed()
            }
        }
    }

    override fun getViewModel(): ActivityComponent? = null

    override fun onDestroy() {
        // Drops the pending delayed callback so openLoginScreen cannot run after the activity is
        // gone.
        delayHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Fetches the org settings if the org isn't configured yet.
     * If the org is configured, opens the login screen after a brief splash delay.
     */
    private fun checkOrgAndProceed() {
        if (!presenter.isOrgConfigured()) {
            // The org id resource must parse as an Int, or toInt throws NumberFormatException
            // before the fetch starts.
            val orgId = getString(R.string.valmera_org_id).toInt()
            val orgCode = getString(R.string.valmera_org_code)
            presenter.fetchOrgSettings(orgId, orgCode)
        } else {
            // Org already configured — open login after the splash delay
            delayHandler = Handler()
            delayHandler?.postDelayed({ openLoginScreen() }, SPLASH_DELAY)
        }
    }

    /**
     * A null result does nothing, which leaves the splash screen open. When settings arrive, an
     * empty server country falls back to the device lookup. A loginType of 1 passes 1, and any
     * other value passes 0.
     */
    override fun onOrgSettingsLoaded(settings: OrgSettingsResponse.OrgSettings?) {
        if (settings != null) {
            val deviceCountry: String = if (TextUtils.isEmpty(settings.getDeviceCountry())) {
                getDeviceCountry()
            } else {
                settings.getDeviceCountry()
            }
            loginLandingActivity.startLoginLanding(
                this,
                if (settings.loginType == 1) 1 else 0,
                settings.toShowAlternateOption,
                settings.isRetryViaCallEnabled(),
                settings.isMobileVerificationRequired(),
                settings.isParentLoginAvailable(),
                deviceCountry,
                settings.isManualOTP(),
                settings.guestLoginEnabled
            )
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish()
        }
    }

    /**
     * Starts a fresh task for the launcher component and then exits the process. The activity must
     * be started before exit(0), or nothing relaunches the app.
     */
    private fun restartApp() {
        showMessage("Attempting Restart")
        val mStartActivity = packageManager.getLaunchIntentForPackage(packageName)
        val componentName = mStartActivity?.component
        val intent = Intent.makeRestartActivityTask(componentName)
        startActivity(intent)

        //Kill the application
        Runtime.getRuntime().exit(0)
    }

    override fun getTimeZoneId(): String {
        return TimeZone.getDefault().id
    }

    /**
     * Opens login with fixed YesNo flags in place of org settings, using the locally detected
     * country.
     */
    override fun openLoginScreen(loginType: Int) {
        loginLandingActivity.startLoginLanding(
            this, loginType,
            YesNo.NO.value,
            YesNo.NO.value,
            YesNo.NO.value,
            YesNo.YES.value,
            getDeviceCountry(),
            YesNo.YES.value,
            YesNo.NO.value
        )
        finish()
    }

    /**
     * Tries the network country first, then the SIM country. If both are empty, as on a device
     * with no SIM and no network, it returns "IN".
     */
    override fun getDeviceCountry(): String {
        var countryCode: String
        val tm: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        countryCode = tm.networkCountryIso
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = tm.simCountryIso
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = "IN"
            }
        }
        return countryCode
    }
}
