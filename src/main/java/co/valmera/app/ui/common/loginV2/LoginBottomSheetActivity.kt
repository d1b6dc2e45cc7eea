/*
 * Runs the login flow as a three-page pager: Level0Fragment at index 0, Level1Fragment at index 1
 * and OtpFragment at index 2. onCreate reads an optional deeplink and passes it to handleDeeplink.
 * handleDeeplink gets org settings, either from the saved copy or from a fetch, then calls
 * setupPager. setupPager builds the adapter and calls navigateToLevel, which picks the page and
 * later pushes prefilled values into the fragments. Fragment callbacks and activity results go
 * back through navigateToLevel with a Bundle, and the continue button and back press go to the
 * current page when it is a LoginLevelFragment.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.databinding.ActivityLoginBottomSheetBinding
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.login.Level0Fragment
import co.valmera.app.ui.common.login.Level1Fragment
import co.valmera.app.ui.common.login.LoginBottomSheetActivityViewModel
import co.valmera.app.ui.common.login.LoginLevelFragment
import co.valmera.app.ui.common.login.LoginPresenter
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.utils.adapters.BatchPagerAdapter
import co.valmera.app.ui.common.utils.getDeviceCountry
import app.common.AppConstants
import java.util.TimeZone
import timber.log.Timber

class LoginBottomSheetActivity : BaseActivity(), Level0Fragment.Listener, Level1Fragment.Listener,
    OtpFragment.OtpResendListener, OtpFragment.OtpVerifyListener {

    private lateinit var binding: ActivityLoginBottomSheetBinding
    private lateinit var viewModel: LoginBottomSheetActivityViewModel

    private var orgSettings: OrgSettingsResponse? = null
    /**
     * Public and set in only one place: the "verification_only" branch, which stores the
     * deeplink's third parameter here.
     */
    var credentials: String? = null

    /**
     * Lazy, so LoginPresenter is built on the first sendOtp call, after onCreate has assigned the
     * lateinit viewModel. Building it earlier would fail on the uninitialised field.
     */
    private val presenter: OtpFragment.OtpVerifyListener by lazy { LoginPresenter(this, viewModel) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBottomSheetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, vmFactory).get(LoginBottomSheetActivityViewModel::class.java)

        // Portrait is requested on every API level except Android 8.0 (API 26), which keeps the
        // orientation set by the manifest or theme.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Does nothing when the current page is not a LoginLevelFragment or the lookup throws,
        // because getCurrentFragment then returns null.
        binding.continueButton.setOnClickListener { getCurrentFragment()?.onContinue() }
        binding.hideKeyboardButton.setOnClickListener { hideKeyboard() }
        // Both branches call handleDeeplink, so a launch with no "DEEPLINK_MODEL" extra still
        // builds the pager, using the default entry point.
        val deeplinks = intent?.extras?.getParcelable<DeeplinkModel>("DEEPLINK_MODEL")
        deeplinks?.let { deeplinksModel ->
            handleDeeplink(deeplinksModel)
        } ?: handleDeeplink(null)
    }

    private fun handleDeeplink(deeplinkModel: DeeplinkModel?) {
        // A saved copy skips the network call. The let block returns Unit, which is non-null, so
        // the run fallback never runs as well.
        viewModel.getSavedOrgSettings()?.let orgSettings@{ savedOrgSettings ->
            Timber.d("OrgSettingsResponse found saved!!")
            orgSettings = savedOrgSettings
            setupPager(deeplinkModel)
            return@orgSettings
        } ?: run {
            Timber.i("OrgSettingsResponse not found saved. Making API call!!")
            val countryCode = getDeviceCountry()
            val timeZone = TimeZone.getDefault().id
            // SUCCESS and ERROR both build the pager. On ERROR, it.data may be null, so setupPager
            // falls back to default settings. LOADING turns the global event subscription on, and
            // the end state turns it off again.
            viewModel.fetchOrgSettings(countryCode, timeZone).observe(this) {
                when (it.status) {
                    ResourceStatus.SUCCESS, ResourceStatus.ERROR -> {
                        viewModel.getActivityComponent().subscribeToGlobalEvents(false)
                        orgSettings = it.data
                        setupPager(deeplinkModel)
                    }
                    ResourceStatus.LOADING -> {
                        viewModel.getActivityComponent().subscribeToGlobalEvents(true)
                    }
                    else -> {
                        // no-op
                    }
                }
            }
        }
    }

    private fun setupPager(deeplinkModel: DeeplinkModel?) {
        // Entry point defaults to "level_1". paramTwo is stored as "data1" and paramThree as
        // "entryPt". For example, paramOne "verification_only" with a mobile number in paramTwo
        // and an email in paramThree opens the OTP page for that number.
        val entry1 = deeplinkModel?.paramOne ?: "level_1"
        val entry2 = deeplinkModel?.paramTwo
        val entry3 = deeplinkModel?.paramThree
        val bundle = Bundle().apply {
            putString("data1", entry2)
            putString("entryPt", entry3)
        }

        // The order pages are added here fixes the indices 0, 1 and 2 that navigateToLevel uses
        // for currentItem and getItem.
        val adapter = BatchPagerAdapter(supportFragmentManager).apply {
            addFragment(Level0Fragment())

            // Fall back to defaults when no org settings are available
            (orgSettings?.data ?: OrgSettingsResponse.OrgSettings().apply {
                toShowAlternateOption = AppConstants.YesNo.NO.value
                guestLoginEnabled = AppConstants.YesNo.NO.value
                parentLoginAvailable = AppConstants.YesNo.NO.value
                loginType = 0
                retryViaCallEnabled = AppConstants.YesNo.NO.value
                mobileVerificationRequired = AppConstants.YesNo.NO.value
                deviceCountry = null
            }).let {
                // Level1Fragment gets the server settings, or defaults with every flag set to NO,
                // loginType 0 and no device country.
                addFragment(Level1Fragment.newInstance(it))
            }

            addFragment(OtpFragment())
        }
        // The adapter is attached before navigation because every navigateToLevel branch reads it
        // back from the pager.
        binding.viewPager.adapter = adapter
        navigateToLevel(entry1, bundle)
    }

    override fun sendOtp(contactNo: String, countryCode: String, otpType: Int, orgId: Long, useCall: Boolean) {
        presenter.sendOtp(contactNo, countryCode, otpType, orgId, useCall)
    }

    /**
     * An entry point that matches no branch changes nothing, so the pager stays on its default
     * page, 0.
     */
    private fun navigateToLevel(entrytPoint: String, bundle: Bundle) {
        when (entrytPoint) {
            "level_0" -> {
                binding.viewPager.currentItem = 0
                // The 200 ms delay gives the page time to be created before it is called. The
                // isFinishing check skips the call if the activity is closing.
                Handler().postDelayed({
                    if (!this@LoginBottomSheetActivity.isFinishing) {
                        val fragment = (binding.viewPager.adapter as? BatchPagerAdapter)?.getItem(0)
                        (fragment as? Level0Fragment)?.enableInput(true)
                    }
                }, 200)
            }
            "level_1" -> {
                binding.viewPager.currentItem = 1
                // A credential set by showLevel1WithCredentials or onActivityResult wins over the
                // deeplink's "data1". The flow defaults to 100 unless a bundle supplies one, such
                // as 101 from an activity result.
                val prefilledCredentials = bundle.getString("param_prefilled_cred")
                    ?: bundle.getString("data1")
                // With no valid credential, the pager only switches to page 1 and nothing is
                // pushed into the fragment.
                if (ViewUtils.isValidString(prefilledCredentials))
                    Handler().postDelayed({
                        if (!this@LoginBottomSheetActivity.isFinishing) {
                            val fragment = (binding.viewPager.adapter as? BatchPagerAdapter)?.getItem(1)
                            (fragment as? Level1Fragment)?.setNavigationFlow(bundle.getInt("param_navigation_flow", 100) to prefilledCredentials)
                        }
                    }, 200)
            }
            "level_2" -> {
                binding.viewPager.currentItem = 2
                val credential = bundle.getString("received")
                if (ViewUtils.isValidString(credential)) {
                    // Unlike the other branches, this assignment happens at once with no delay.
                    val fragment = (binding.viewPager.adapter as? BatchPagerAdapter)?.getItem(2)
                    (fragment as? OtpFragment)?.receivedCredentials = credential
                }
            }
            "continue_with_prefilled" -> {
                // Opens the OTP page but also primes Level1Fragment with flow 101 by default, so
                // both pages hold the same prefilled credential. The call fallback is turned off
                // here.
                binding.viewPager.currentItem = 2
                val prefilledCredentials = bundle.getString("data1")
                if (ViewUtils.isValidString(prefilledCredentials))
                    Handler().postDelayed({
                        if (!this@LoginBottomSheetActivity.isFinishing) {
                            val level1Fragment = (binding.viewPager.adapter as? BatchPagerAdapter)?.getItem(1)
                            (level1Fragment as? Level1Fragment)?.setNavigationFlow(bundle.getInt("param_navigation_flow", 101) to prefilledCredentials)
                            val otpFragment = (binding.viewPager.adapter as? BatchPagerAdapter)?.getItem(2)
                            (otpFragment as? OtpFragment)?.apply {
                                setUseCallFallback(false)
                                receivedCredentials = prefilledCredentials
                            }
                        }
                    }, 200)
            }
            "verification_only" -> {
                // Mobile comes from "data1" and email from "entryPt". The call fallback is turned
                // on. If the mobile is not valid, only the page changes and the email is not
                // stored.
                binding.viewPager.currentItem = 2
                val mobile = bundle.getString("data1")
                val email = bundle.getString("entryPt")
                if (ViewUtils.isValidString(mobile))
                    Handler().postDelayed({
                        if (!this@LoginBottomSheetActivity.isFinishing) {
                            val otpFragment = (binding.viewPager.adapter as? BatchPagerAdapter)?.getItem(2)
                            (otpFragment as? OtpFragment)?.apply {
                                setUseCallFallback(true)
                                receivedCredentials = mobile
                            }
                            this@LoginBottomSheetActivity.credentials = email
                        }
                    }, 200)
            }
        }
    }

    /**
     * Any exception during the lookup yields null, so continue does nothing and back press falls
     * through to the default behaviour.
     */
    private fun getCurrentFragment(): LoginLevelFragment? {
        return try {
            (binding.viewPager.adapter as? BatchPagerAdapter)
                ?.getItem(binding.viewPager.currentItem) as? LoginLevelFragment
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Returns the view model's ActivityComponent, the same object whose global event subscription
     * handleDeeplink toggles.
     */
    override fun getViewModel(): ActivityComponent = viewModel.getActivityComponent()

    override fun onCredentialsSelected(credentials: String?) {
        showLevel1WithCredentials(credentials)
    }

    /**
     * Sends the credential to the OTP page as "received" for the "level_2" branch.
     */
    override fun onCredentialsReceived(credentials: String) {
        val bundle = Bundle()
        bundle.putString("received", credentials)
        navigateToLevel("level_2", bundle)
    }

    /**
     * An empty bundle means page 1 is shown without calling setNavigationFlow.
     */
    override fun onLevel1Requested() {
        navigateToLevel("level_1", Bundle())
    }

    override fun showLevel1WithCredentials(credentials: String?) {
        val bundle = Bundle()
        // A null credential leaves the key unset, so a "level_1" navigation from here never reads
        // a deeplink "data1".
        if (credentials != null) {
            bundle.putString("param_prefilled_cred", credentials)
        }
        navigateToLevel("level_1", bundle)
    }

    override fun handleBackPress() {
        // Calls the superclass back handling directly, skipping this class's onBackPressed
        // override. A fragment that calls this from its own onBackPress therefore does not loop
        // back into itself.
        super.onBackPressed()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1378 with RESULT_OK is handled here: it reopens page 1 with flow 101
        // and the returned "param_email_num". If that extra is missing, nothing happens and super
        // is not called.
        if (requestCode == 1378 && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("param_email_num")?.let {
                val bundle = Bundle().apply {
                    putString("param_prefilled_cred", it)
                    putInt("param_navigation_flow", 101)
                }
                navigateToLevel("level_1", bundle)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back press goes to the current page first. The default back behaviour runs only when
        // there is no LoginLevelFragment to handle it.
        getCurrentFragment()?.let {
            it.onBackPress()
        } ?: kotlin.run {
            super.onBackPressed()
        }
    }
}
