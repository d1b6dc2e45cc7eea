/*
 * Runs the login landing screen: it reads launch options from the intent, routes incoming VIEW
 * deep links, and either sends a logged-in user to a role-specific home screen or shows the
 * saved-account and mobile/email entry controls. onCreate must create the view model and the
 * GoogleApiClient before handleIncomingIntent, because that path reads the data manager and can
 * request a credential hint. Deep-link handling writes extras onto this activity's own intent, and
 * openHomeScreen copies them onto the home intent, so a link only reaches its target once the user
 * is logged in. A three-page ViewPager2 auto-advances every three seconds until the activity is
 * destroyed. Hint-picker results, the saved-account button and taps on the input area all end in
 * openLoginRegistrationDeeplink, which hands off to a separate login/registration screen.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.text.Annotation
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.stdy.R

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest

import co.valmera.app.data.network.env.BuildEnvironment
import app.shared.core.databinding.LoginLandingBinding
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.ResourceStatus
import app.shared.core.ui.common.login.LoginActivityViewModel
import app.shared.core.ui.common.login.LoginTabFragment
import app.shared.core.ui.common.transformer.LoginPageTransformer
import co.valmera.app.ui.common.utils.ViewUtils
import app.common.AppConstants
import app.common.CrashLogger
import app.common.DeepLinkNavigator.DeeplinkNavigator

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.tabs.TabLayoutMediator

import io.intercom.android.sdk.Intercom

/**
 * The option fields below start from fixed defaults and are overwritten only when the launching
 * intent carries every option extra (see readLoginExtras).
 */
class LoginLandingActivity : BaseActivity() {

    private var showAlternateOptions = AppConstants.YesNo.NO.value
    private var retryViaCallEnabled = AppConstants.YesNo.NO.value
    private var mobileVerificationRequired = AppConstants.YesNo.NO.value
    private var parentLoginAvailable = AppConstants.YesNo.YES.value
    private var guestLoginEnabled = AppConstants.YesNo.NO.value
    private var countryCode: String = "IN"
    /**
     * Holds the last 10 characters of the saved mobile, or the saved email. It is shown on the
     * continue button and passed on as the prefilled credential, and it is set to empty when the
     * user picks another account.
     */
    private var lastSavedCredential: String? = null
    /**
     * Drives guestLogin visibility; only updateViewVisibilities assigns it.
     */
    private var showLastSavedLayout: Boolean = false
    /**
     * Built in onCreate and used only to get the hint-picker intent, so it must exist before any
     * call to updateLoginMode.
     */
    private lateinit var credentialsClient: GoogleApiClient
    /**
     * Once the another-account button sets this, hasNoSavedCredentials returns false for the rest
     * of this activity's life, so the manual-entry layout stays shown.
     */
    private var savedCredentialsCleared = false
    /** Mobile number or email picked from the device hint picker */
    private var pendingCredential: String? = null

    private lateinit var binding: LoginLandingBinding
    /**
     * 0 means mobile entry and any other value means email; LoginModeToggleSpan flips it between 0
     * and 1 with 1 - value.
     */
    private var loginType: Int = 0
    private lateinit var viewModel: LoginActivityViewModel
    /**
     * Assigned in setupViewPager, which runs before the first auto-scroll post, so advancePage can
     * dereference it.
     */
    private var pagerAdapter: LoginPagerAdapter? = null
    /**
     * Kept as one instance so onDestroy can remove exactly the callback that scheduleAutoScroll
     * posts.
     */
    private val autoScrollRunnable = Runnable { advancePage() }

    override fun getViewModel(): ActivityComponent = viewModel.activityComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginLandingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, vmFactory)[LoginActivityViewModel::class.java]
        // Runs after the view model exists because it reads the saved mobile through the data
        // manager.
        readLoginExtras()
        observeViewModel()
        // Built before handleIncomingIntent, which can reach updateLoginMode and
        // requestCredentialHint; both need this client.
        credentialsClient = GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).build()
        handleIncomingIntent()
        // The pager is also set up when handleIncomingIntent has already called finish();
        // advancePage's isFinishing check then stops the scrolling.
        setupViewPager()
    }

    private fun observeViewModel() {
        // LOADING shows the progress indicator. SUCCESS calls openHomeScreen, which does nothing
        // unless the view model reports a logged-in user. Other statuses are ignored.
        viewModel.loginState().observe(this) { apiResource ->
            when (apiResource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    showError(apiResource.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    openHomeScreen()
                }
                else -> {
                }
            }
        }
    }

    private fun readLoginExtras() {
        // All seven extras must be present. If even one is missing, none are read and every option
        // keeps its field default.
        if (intent.hasExtra("param_login_type") &&
            intent.hasExtra("param_to_show_alternate_options") &&
            intent.hasExtra("param_is_retry_via_call_enabled") &&
            intent.hasExtra("param_is_mobile_verification_required") &&
            intent.hasExtra("param_is_parent_login_available") &&
            intent.hasExtra("param_country_code") &&
            intent.hasExtra("param_guest_login_enabled")
        ) {
            loginType = intent.getIntExtra("param_login_type", 0)
            showAlternateOptions = intent.getIntExtra(
                "param_to_show_alternate_options",
                AppConstants.YesNo.YES.value
            )
            retryViaCallEnabled = intent.getIntExtra(
                "param_is_retry_via_call_enabled",
                AppConstants.YesNo.YES.value
            )
            mobileVerificationRequired = intent.getIntExtra(
                "param_is_mobile_verification_required",
                AppConstants.YesNo.YES.value
            )
            parentLoginAvailable = intent.getIntExtra(
                "param_is_parent_login_available",
                AppConstants.YesNo.YES.value
            )
            guestLoginEnabled = intent.getIntExtra(
                "param_guest_login_enabled",
                AppConstants.YesNo.NO.value
            )
            // A null country string falls back to IN.
            countryCode = intent.getStringExtra("param_country_code") ?: "IN"
        }
        // This runs whether or not the extras were read. A saved value of 12 characters keeps only
        // its last 10, and loadLastSavedCredential may replace the result later.
        lastSavedCredential = viewModel.dataManager().savedMobile()?.takeLast(10)
    }

    private fun handleIncomingIntent() {
        // createExitAppIntent sets this extra, so that launch closes the activity before any view
        // setup.
        if (intent != null && intent.getIntExtra("PARAM_EXIT_APP", 0) == 1) {
            finish()
            return
        }
        // For a VIEW intent the URI path picks the target: index 0 is never examined and index 1
        // names the screen. Branches that call openHomeScreen return only when logged in. When
        // logged out, the extras stay on this intent and control falls through to the login setup
        // below.
        if (intent != null && intent.action != null && intent.action == Intent.ACTION_VIEW) {
            try {
                // A VIEW intent without data throws here; the catch below logs it and falls back
                // to openHomeScreen.
                val pathSegments = intent.data!!.pathSegments
                // For example, /a/batch/B1/T/V has five segments. It stores B1, T and V as batch
                // code, batch tab and video id before trying to open home.
                if (pathSegments.size > 4) {
                    val screen = pathSegments[1]
                    if (screen == "batch") {
                        intent.putExtra("PARAM_TAB_NAME", "SCREEN_BATCHES")
                        intent.putExtra("PARAM_BATCH_CODE", pathSegments[2])
                        intent.putExtra("PARAM_BATCH_TAB_NAME", pathSegments[3])
                        intent.putExtra("PARAM_VIDEO_ID", pathSegments[4])
                        openHomeScreen()
                        if (viewModel.isLoggedIn()) return
                    }
                    if (screen == "material") {
                        intent.putExtra("PARAM_ACTIVITY_NAME", "SCREEN_MATERIAL")
                        intent.putExtra("PARAM_TAB_NAME", pathSegments[2])
                        intent.putExtra("PARAM_VIDEO_ID", pathSegments[3])
                        openHomeScreen()
                        if (viewModel.isLoggedIn()) return
                    }
                } else if (pathSegments.size > 2) {
                    if (pathSegments[1] == "br") {
                        System.out.println(pathSegments)
                        val batchId = pathSegments[2]
                        if (!TextUtils.isEmpty(batchId)) {
                            intent.putExtra("OPEN_BATCH_REQUEST", batchId)
                        }
                        openHomeScreen()
                        if (viewModel.isLoggedIn()) return
                    }
                    if (pathSegments[1] == "store") {
                        intent.putExtra("PARAM_TAB_NAME", "SCREEN_STORE")
                        intent.putExtra("PARAM_TAB_ID", pathSegments[2])
                        openHomeScreen()
                        if (viewModel.isLoggedIn()) return
                    }
                    if (pathSegments[1] == "browser") {
                        // The browser target URL is passed Base64 encoded in the path
                        val data = Base64.decode(pathSegments[2], Base64.DEFAULT)
                        val decoded = String(data, Charsets.UTF_8)
                        if (!TextUtils.isEmpty(decoded)) {
                            val deeplinkModel = DeeplinkModel()
                            deeplinkModel.screen = "UTIL_BROWSER"
                            deeplinkModel.paramOne = decoded
                            DeeplinkNavigator.openDeeplink(this, deeplinkModel, null)
                            finish()
                            return
                        }
                    }
                    // This matches any value at index 1, so /x/anything/chat also qualifies.
                    // Tutors get the Intercom composer, prefilled with index 3 when the path has
                    // four segments; everyone else falls back to home.
                    if (pathSegments[2] == "chat") {
                        if (viewModel.isTutor()) {
                            if (pathSegments.size > 3) {
                                Intercom.client().displayMessageComposer(pathSegments[3])
                                finish()
                                return
                            }
                            Intercom.client().displayMessageComposer("")
                            finish()
                            return
                        }
                        openHomeScreen()
                        if (viewModel.isLoggedIn()) return
                    }
                    // Only a logged-in tutor is sent to the templates screen. Anyone else falls
                    // through to the shared setup below without a home redirect.
                    if (pathSegments[1] == "grow" && pathSegments[2] == "videos") {
                        if (viewModel.isLoggedIn() && viewModel.isTutor()) {
                            val deeplinkModel = DeeplinkModel()
                            deeplinkModel.screen = "SCREEN_GROW_TEMPLATES"
                            DeeplinkNavigator.openDeeplink(this, deeplinkModel)
                            finish()
                            return
                        }
                    }
                } else {
                    // With zero or one segment, a bare link only tries to open home.
                    if (pathSegments.size <= 1) {
                        openHomeScreen()
                        if (viewModel.isLoggedIn()) return
                    }
                    // With exactly two segments, index 1 is mapped to a home tab name. posters and
                    // help open their own screens only for tutors (posters also needs poster
                    // access); otherwise they reach openHomeScreen without setting a tab.
                    val screen = pathSegments.getOrNull(1)
                    if (!TextUtils.isEmpty(screen)) {
                        when (screen) {
                            "report" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_REPORTS")
                            "posters" -> {
                                if (viewModel.isTutor() && viewModel.hasPosterAccess()) {
                                    val deeplinkModel = DeeplinkModel()
                                    deeplinkModel.screen = "SCREEN_MARKETING_COLLATERAL"
                                    DeeplinkNavigator.openDeeplink(this, deeplinkModel, null)
                                    finish()
                                    return
                                }
                            }
                            "batches" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_BATCHES")
                            "chat" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_CHATS")
                            "grow" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_GROW")
                            "help" -> {
                                if (viewModel.isTutor()) {
                                    Intercom.client().displayMessenger()
                                    finish()
                                    return
                                }
                            }
                            "home" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_HOME")
                            "timetable" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_TIMETABLE")
                            "batch" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_BATCHES")
                            "chats" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_CHATS")
                            "store" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_STORE")
                            "reports" -> intent.putExtra("PARAM_TAB_NAME", "SCREEN_REPORTS")
                        }
                        openHomeScreen()
                    }
                }
            } catch (e: Exception) {
                // Any failure while parsing the link is sent to CrashLogger and then treated like
                // a plain app launch.
                CrashLogger.logException(e)
                openHomeScreen()
                if (viewModel.isLoggedIn()) return
            }
        }
        // Logged-out users get the default org code from resources before the login views are
        // prepared.
        if (viewModel.isLoggedIn()) openHomeScreen() else viewModel.setOrgCode(getString(R.string.valmera_org_code))
        updateViewVisibilities()
        setClickListeners()
        // This is true when a saved mobile or email exists and the user has not chosen another
        // account. The screen then greets the returning user instead of showing manual entry.
        if (hasNoSavedCredentials()) {
            loadLastSavedCredential()
            // An email is shown as it is. Anything else is cut to its last 10 characters, so
            // 911234567890 shows as 1234567890.
            val continueWithText = if (ViewUtils.hasText(lastSavedCredential) && ViewUtils.isValidEmail(lastSavedCredential!!)) {
                getString(R.string.continue_with_lastSavedNumberOrEmail).format(lastSavedCredential)
            } else {
                getString(R.string.continue_with_lastSavedNumberOrEmail)
                    .format(lastSavedCredential?.takeLast(10))
            }
            binding.btnContinueWithSaved.text = continueWithText
            // The greeting is replaced only when a user name is saved.
            viewModel.dataManager().userName()?.let {
                binding.tvTitle.text = getString(R.string.hello_user, it)
            }
            binding.tvSubtitle.text = getString(R.string.glad_to_have_you_back_login_to_continue)
        } else {
            // With no saved account, set up the input for the launch login type; this also opens
            // the hint picker.
            updateLoginMode(loginType)
        }
    }

    /**
     * Switches between the saved-account button and the manual input, and decides the guest and
     * other-options rows. It runs again after another-account is chosen, when
     * hasNoSavedCredentials has turned false.
     */
    private fun updateViewVisibilities() {
        binding.btnContinueWithSaved.visibility = ViewUtils.visibleOrGone(hasNoSavedCredentials())
        binding.llInput.visibility = ViewUtils.visibleOrGone(!hasNoSavedCredentials())
        binding.useAnotherAccount.visibility = ViewUtils.visibleOrGone(hasNoSavedCredentials())
        // With guest login on, the guest row shows only while manual input is showing. With it
        // off, an empty last credential hides the whole other-options row; otherwise
        // showLastSavedLayout keeps its earlier value.
        if (ViewUtils.isYes(guestLoginEnabled)) {
            showLastSavedLayout = !hasNoSavedCredentials()
        } else if (lastSavedCredential.isNullOrEmpty()) {
            binding.layoutOtherOptions.visibility = View.GONE
            showLastSavedLayout = false
        }
        binding.guestLogin.visibility = ViewUtils.visibleOrGone(showLastSavedLayout)
        // Re-shows the other-options row whenever one of its entries is visible, overriding the
        // hide above.
        if (binding.guestLogin.visibility == View.VISIBLE || binding.useAnotherAccount.visibility == View.VISIBLE) {
            binding.layoutOtherOptions.visibility = View.VISIBLE
        }
        binding.ivBuildIndicator.visibility = ViewUtils.visibleOrGone(BuildEnvironment.isEnabled(application))
    }

    private fun setupViewPager() {
        val viewPager = binding.viewPager
        pagerAdapter = LoginPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        viewPager.setPageTransformer(LoginPageTransformer())
        // ViewPager2 hosts its pages in an internal RecyclerView at child 0; turning off
        // over-scroll there removes the edge glow.
        val recycler = viewPager.getChildAt(0)
        if (recycler is RecyclerView) {
            recycler.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // The tab configuration is empty, so tabs carry no text or icon and only mirror the
        // current page.
        TabLayoutMediator(binding.tabLayout, viewPager) { _, _ -> }.attach()
        scheduleAutoScroll()
    }

    /**
     * Posts one advance three seconds ahead. advancePage reposts it, forming a loop that ends when
     * the activity is finishing or onDestroy removes it.
     */
    private fun scheduleAutoScroll() {
        binding.viewPager.postDelayed(autoScrollRunnable, 3000)
    }

    private fun advancePage() {
        if (isFinishing) return
        // Wraps around: with 3 pages the order is 0, 1, 2, 0.
        val nextItem = if (binding.viewPager.currentItem < pagerAdapter!!.itemCount - 1) {
            binding.viewPager.currentItem + 1
        } else 0
        binding.viewPager.setCurrentItem(nextItem, true)
        scheduleAutoScroll()
    }

    /**
     * Reads the data manager on every call, so the result follows any change to the stored mobile
     * or email.
     */
    private fun hasNoSavedCredentials(): Boolean {
        if (savedCredentialsCleared) return false
        return ViewUtils.hasText(viewModel.dataManager().savedMobile())
            || ViewUtils.hasText(viewModel.dataManager().savedEmail())
    }

    /**
     * Prefers the mobile only when it is valid and its last 10 characters equal the last login
     * credential; otherwise it takes the saved email, which may be null. For example, saved mobile
     * 911234567890 with last login 1234567890 yields 1234567890.
     */
    private fun loadLastSavedCredential() {
        lastSavedCredential =
            if (hasValidSavedContact())
                if (viewModel.dataManager().savedMobile()?.takeLast(10) == viewModel.dataManager().lastLoginCredential()) {
                    viewModel.dataManager().savedMobile()?.takeLast(10)
                } else {
                    viewModel.dataManager().savedEmail()
                }
            else {
                viewModel.dataManager().savedEmail()
            }
    }

    private fun hasValidSavedContact(): Boolean {
        // A null value, or one shorter than 10 characters, is not a valid contact. Longer values
        // are judged by their last 10 characters only.
        val contact = viewModel.dataManager().savedMobile() ?: return false
        return contact.length >= 10 && ViewUtils.isValidMobile(contact.takeLast(10))
    }

    private fun setClickListeners() {
        // Taps on the input area, and on the text field through callOnClick below, open the
        // login/registration flow at level_1 with the last saved credential.
        binding.llInput.setOnClickListener {
            openLoginRegistrationDeeplink(lastSavedCredential, loginType)
        }

        binding.guestLogin.setOnClickListener {
            viewModel.guestLogin(orgId)
        }

        binding.useAnotherAccount.setOnClickListener {
            // Clearing both the text and the flag makes later visibility checks treat the user as
            // having no saved account.
            lastSavedCredential = ""
            savedCredentialsCleared = true
            updateViewVisibilities()
            binding.tvTitle.text = getString(R.string.login_or_signup)
            // Switches to manual entry for the current type and requests a credential hint.
            updateLoginMode(loginType)
        }

        // Same hand-off as the input area, but with the flow continue_with_prefilled.
        binding.btnContinueWithSaved.setOnClickListener {
            openLoginRegistrationDeeplink(
                lastSavedCredential,
                loginType,
                "continue_with_prefilled"
            )
        }

        binding.etMobileOrEmail.setOnClickListener {
            binding.llInput.callOnClick()
        }

        binding.ivBuildIndicator.setOnClickListener {}
    }

    /**
     * paramTwo carries the credential when it has text, otherwise the login type as text, so the
     * next screen gets either a prefill or a mode. A null loginType becomes the text null.
     */
    private fun openLoginRegistrationDeeplink(
        savedCredential: String?,
        loginType: Int?,
        loginFlow: String = "level_1"
    ) {
        val deeplink = DeeplinkModel()
        deeplink.screen = "UTIL_LOGIN_REGISTRATION"
        deeplink.paramOne = loginFlow
        if (ViewUtils.hasText(savedCredential)) {
            deeplink.paramTwo = savedCredential
        } else {
            deeplink.paramTwo = loginType.toString()
        }
        DeeplinkNavigator.openDeeplink(this, deeplink)
    }

    /**
     * Writes every extra readLoginExtras requires, plus param_otp_mandate, which this activity
     * does not read. A blank or null country code is sent as IN.
     */
    fun startLoginLanding(
        context: Context,
        loginType: Int,
        showAlternateOptions: Int,
        retryViaCallEnabled: Int,
        mobileVerificationRequired: Int,
        parentLoginAvailable: Int,
        countryCode: String?,
        otpMandate: Int,
        guestLoginEnabled: Int
    ) {
        val intent = Intent(context, LoginLandingActivity::class.java)
        intent.putExtra("param_login_type", loginType)
        intent.putExtra("param_to_show_alternate_options", showAlternateOptions)
        intent.putExtra("param_is_retry_via_call_enabled", retryViaCallEnabled)
        intent.putExtra("param_is_mobile_verification_required", mobileVerificationRequired)
        intent.putExtra("param_is_parent_login_available", parentLoginAvailable)
        intent.putExtra("param_otp_mandate", otpMandate)
        intent.putExtra("param_guest_login_enabled", guestLoginEnabled)
        if (ViewUtils.hasText(countryCode)) {
            intent.putExtra("param_country_code", countryCode)
        } else {
            intent.putExtra("param_country_code", "IN")
        }
        context.startActivity(intent)
    }

    private fun openHomeScreen() {
        // Returns without effect for logged-out users; callers rely on this and carry on with the
        // login screen.
        if (!viewModel.isLoggedIn()) return
        try {
            // Failures while handing the dfs flow to DeeplinkNavigator are only printed, so they
            // never block navigation.
            val dfsFlow = viewModel.dataManager().dfsFlow()
            if (dfsFlow != null) {
                DeeplinkNavigator.handleDfsFlow(dfsFlow)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The subscriber update service is started on every home hand-off, before the home
        // activity.
        startSubscriberUpdateService()
        val intent: Intent
        // Role decides the target: students and parents get their own home screens, and every
        // other logged-in user gets HomeActivity from the tutor package.
        when {
            viewModel.isStudent() -> {
                intent = Intent(this, StudentHomeActivity::class.java)
            }
            viewModel.isParent() -> {
                openParentHome(); return
            }
            else -> {
                intent = Intent(this, HomeActivity::class.java)
            }
        }
        // Copies the deep-link extras written by handleIncomingIntent. PARAM_TAB_NAME is always
        // copied, as null when absent.
        if (getIntent().hasExtra("PARAM_TAB_ID"))
            intent.putExtra("PARAM_TAB_ID", getIntent().getStringExtra("PARAM_TAB_ID"))
        intent.putExtra("PARAM_TAB_NAME", getIntent().getStringExtra("PARAM_TAB_NAME"))
        if (getIntent().hasExtra("PARAM_BATCH_CODE"))
            intent.putExtra("PARAM_BATCH_CODE", getIntent().getStringExtra("PARAM_BATCH_CODE"))
        if (getIntent().hasExtra("PARAM_BATCH_TAB_NAME"))
            intent.putExtra("PARAM_BATCH_TAB_NAME", getIntent().getStringExtra("PARAM_BATCH_TAB_NAME"))
        if (getIntent().hasExtra("PARAM_SURVEY_HASH"))
            intent.putExtra("PARAM_SURVEY_HASH", getIntent().getStringExtra("PARAM_SURVEY_HASH"))
        if (getIntent().hasExtra("PARAM_ACTIVITY_NAME"))
            intent.putExtra("PARAM_ACTIVITY_NAME", getIntent().getStringExtra("PARAM_ACTIVITY_NAME"))
        if (getIntent().hasExtra("PARAM_VIDEO_ID"))
            intent.putExtra("PARAM_VIDEO_ID", getIntent().getStringExtra("PARAM_VIDEO_ID"))
        if (getIntent().hasExtra("OPEN_BATCH_REQUEST"))
            intent.putExtra("OPEN_BATCH_REQUEST", getIntent().getStringExtra("OPEN_BATCH_REQUEST"))
        // NEW_TASK with CLEAR_TOP, followed by finish(), leaves the home screen in place of this
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Forwards fewer extras than openHomeScreen: no tab id, survey hash or batch request.
     */
    private fun openParentHome() {
        val intent = Intent(this, ParentHomeActivity::class.java)
        intent.putExtra("PARAM_TAB_NAME", getIntent().getStringExtra("PARAM_TAB_NAME"))
        if (getIntent().hasExtra("PARAM_BATCH_CODE"))
            intent.putExtra("PARAM_BATCH_CODE", getIntent().getStringExtra("PARAM_BATCH_CODE"))
        if (getIntent().hasExtra("PARAM_ACTIVITY_NAME"))
            intent.putExtra("PARAM_ACTIVITY_NAME", getIntent().getStringExtra("PARAM_ACTIVITY_NAME"))
        if (getIntent().hasExtra("PARAM_VIDEO_ID"))
            intent.putExtra("PARAM_VIDEO_ID", getIntent().getStringExtra("PARAM_VIDEO_ID"))
        if (getIntent().hasExtra("PARAM_BATCH_TAB_NAME"))
            intent.putExtra("PARAM_BATCH_TAB_NAME", getIntent().getStringExtra("PARAM_BATCH_TAB_NAME"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun startSubscriberUpdateService() {
        val intent = Intent(this, SubscriberUpdateService::class.java)
        intent.putExtra("PARAM_TYPE", 4)
        startService(intent)
    }


    /**
     * Launches the Google hint picker with request code 200, which onActivityResult matches. Type
     * 0 asks for phone numbers; any other type asks for email addresses. A SendIntentException is
     * only printed, leaving the screen in manual entry.
     */
    private fun requestCredentialHint(loginType: Int) {
        val builder = HintRequest.Builder()
        val pickerConfig = CredentialPickerConfig.Builder().setShowCancelButton(true).build()
        builder.setHintPickerConfig(pickerConfig)

        if (loginType == 0) {
            builder.setPhoneNumberIdentifierSupported(true)
        } else {
            builder.setEmailAddressIdentifierSupported(true)
            builder.setAccountTypes("https://accounts.google.com")
        }
        val hintRequest = builder.build()
        val hintPickerIntent = Auth.CredentialsApi.getHintPickerIntent(credentialsClient, hintRequest)
        try {
            startIntentSenderForResult(hintPickerIntent.intentSender, 200, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and other request codes are ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            val credential: Credential? = data?.getParcelableExtra("com.google.android.gms.credentials.Credential")
            // In mobile mode the picked id is normalised and validated. Every other case,
            // including a null credential, tries the id as an email.
            if (credential != null && loginType == 0) {
                var credentialValue: String = credential.id
                if (!TextUtils.isEmpty(credentialValue)) {
                    // Strip a leading 0, 91 or +91 prefix from longer numbers
                    if (credentialValue.length > 10) {
                        // For example, 911234567890 (12 characters) loses its first two characters
                        // and becomes 1234567890, and 01234567890 loses one. A 13-character id
                        // starting with +91 fails the two earlier checks and loses three.
                        credentialValue = if (credentialValue.startsWith("0")) {
                            credentialValue.substring(1)
                        } else if (credentialValue.startsWith("91")) {
                            credentialValue.substring(2)
                        } else if (credentialValue.startsWith("+91")) {
                            credentialValue.substring(3)
                        } else {
                            credentialValue
                        }
                    }
                    // An invalid result leaves pendingCredential unchanged, so submit sees any
                    // earlier pick or a blank.
                    if (ViewUtils.isValidMobile(credentialValue)) {
                        pendingCredential = credentialValue
                    }
                }
            } else {
                val credentialValue = credential?.id
                if (credentialValue != null && ViewUtils.isValidEmail(credentialValue)) {
                    pendingCredential = credentialValue
                }
            }
            // This is called even when nothing valid was picked; submit then runs its validation
            // and may show an error toast.
            submit()
        }
    }

    /**
     * Configures the single input field for mobile (type 0: country code, 10 digits, phone
     * keyboard) or email (50 characters), refreshes the subtitle, then opens the hint picker. The
     * picker reads the loginType field, not this parameter, so callers must set the field first,
     * as LoginModeToggleSpan does.
     */
    private fun updateLoginMode(loginType: Int) {
        binding.countryCodeLayout.visibility = ViewUtils.visibleOrGone(loginType == 0)
        binding.countryCodeSeparator.visibility = ViewUtils.visibleOrGone(loginType == 0)
        if (loginType == 0) {
            binding.etMobileOrEmail.setText("")
            binding.etMobileOrEmail.filters = arrayOf(InputFilter.LengthFilter(10))
            binding.etMobileOrEmail.inputType = InputType.TYPE_CLASS_PHONE
            // Limits key input to the ten digits, on top of the 10-character length filter.
            binding.etMobileOrEmail.keyListener = DigitsKeyListener.getInstance("0123456789")
            binding.etMobileOrEmail.hint = getString(R.string.label_mobile_number_hint)
            updateHintText(loginType)
        } else {
            updateHintText(loginType)
            binding.etMobileOrEmail.setText("")
            binding.etMobileOrEmail.filters = arrayOf(InputFilter.LengthFilter(50))
            binding.etMobileOrEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding.etMobileOrEmail.hint = getString(R.string.email_id_hint)
        }
        requestCredentialHint(this.loginType)
    }


    /**
     * With alternate options off, the subtitle is plain text; otherwise it gets a span that
     * switches to the other mode. LinkMovementMethod makes the span respond to taps, and the
     * transparent highlight hides the press tint.
     */
    private fun updateHintText(loginType: Int) {
        val text: SpannableStringBuilder? = when (loginType) {
            0 -> if (ViewUtils.isNo(showAlternateOptions)) {
                binding.tvSubtitle.text = getString(R.string.enter_your_mobile_number)
                null
            } else {
                // In mobile mode the span is built with isMobile false, so tapping it switches to
                // email; the email branch does the reverse.
                modeToggleSpan(false)
            }
            else -> if (ViewUtils.isNo(showAlternateOptions)) {
                binding.tvSubtitle.text = getString(R.string.enter_your_email_address)
                null
            } else {
                modeToggleSpan(true)
            }
        }
        if (text != null) binding.tvSubtitle.text = text
        binding.tvSubtitle.movementMethod = LinkMovementMethod.getInstance()
        binding.tvSubtitle.highlightColor = Color.TRANSPARENT
    }

    private fun modeToggleSpan(isMobile: Boolean): SpannableStringBuilder {
        // The string resource must contain markup so that getText returns a SpannedString;
        // otherwise this cast throws.
        val str = getText(if (isMobile) R.string.please_enter_your_email_address else R.string.please_enter_your_mobile_number) as SpannedString
        val builder = SpannableStringBuilder(str)
        // Each annotation whose value is click becomes a LoginModeToggleSpan over the same range.
        // The builder keeps the resource's existing styling.
        val annotations = str.getSpans(0, str.length, Annotation::class.java)
        if (annotations != null && annotations.isNotEmpty()) {
            for (annotation in annotations) {
                if (annotation.value != "click") continue
                val start = str.getSpanStart(annotation)
                val end = str.getSpanEnd(annotation)
                builder.setSpan(LoginModeToggleSpan(isMobile, this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    /**
     * Entry point for LoginModeToggleSpan to rebuild the input after it changes the login type.
     */
    fun refreshLoginFields(loginType: Int) {
        updateLoginMode(loginType)
    }

    fun getBinding(): LoginLandingBinding = binding

    fun getLoginType(): Int = loginType

    fun setLoginType(value: Int) {
        loginType = value
    }

    /**
     * Type 1 is validated as an email and every other type as a mobile number. A missing pick
     * becomes a single space and goes through the same validation.
     */
    private fun submit() {
        val contact = pendingCredential?.trim() ?: " "
        if (loginType == 1) {
            if (ViewUtils.isValidEmail(contact)) {
                openLoginRegistrationDeeplink(contact, loginType)
            } else {
                showToast(getString(R.string.check_entered_email))
            }
        } else {
            if (ViewUtils.isValidMobile(contact)) {
                openLoginRegistrationDeeplink(contact, loginType)
            } else {
                showToast(getString(R.string.check_entered_number))
            }
        }
    }

    override fun onDestroy() {
        // Removes the pending auto-scroll post so advancePage does not run on a destroyed
        // activity.
        binding.viewPager.removeCallbacks(autoScrollRunnable)
        super.onDestroy()
    }

    /**
     * Three fixed pages, each a LoginTabFragment given its position; the count also bounds
     * advancePage.
     */
    private inner class LoginPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = 3
        override fun createFragment(position: Int): LoginTabFragment = LoginTabFragment.newInstance(position)
    }

    companion object {
        /**
         * CLEAR_TASK starts the login screen as the only activity in a new task.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, LoginLandingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }

        /**
         * Clears activities above the login screen. The relaunched instance sees PARAM_EXIT_APP
         * and finishes at once in handleIncomingIntent.
         */
        fun createExitAppIntent(activity: BaseActivity): Intent {
            val intent = Intent(activity, LoginLandingActivity::class.java)
            intent.putExtra("PARAM_EXIT_APP", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        /**
         * Same flags as createIntent, but the target is the splash screen.
         */
        fun createSplashIntent(activity: BaseActivity): Intent {
            val intent = Intent(activity, KSplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }

        /**
         * Same target and flags as createIntent.
         */
        fun createRestartIntent(activity: BaseActivity): Intent {
            val intent = Intent(activity, LoginLandingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }
}
