/*
 * Builds and keeps current the navigation drawer shared by activities that extend this base: a
 * header with the user's name, image, bio and premium state, a list of options, and share,
 * switch-child and upgrade actions. A subclass supplies viewModel and must call setViewBinding
 * before initDrawer, because binding is lateinit and is read throughout. initDrawer works out the
 * role from the view model's user type, then wires the toggle, header, options, listeners and
 * observers, and finally requests organisation details. onResume and the view model's refresh
 * event rerun the role lookup, header, options and chat-name steps. Choosing the OTP option starts
 * a screen for a result, and onActivityResult verifies the returned code against the contact saved
 * at launch.
 */
package co.valmera.app.ui.common.drawer

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.ViewCompat
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.drawer.DrawerOptionsModel
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.app.utils.RevolveTextView
import co.valmera.stdy.R
import app.core.common.databinding.ActivityDrawerBinding
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.ResourceStatus
import app.core.common.ui.shared.drawer.ChildSelectorFragment
import app.core.common.ui.shared.drawer.DrawerOptionsAdapter
import co.valmera.app.ui.common.utils.ViewUtils
import app.core.common.ui.home.drawer.DrawerViewModel
import app.analytics.AnalyticsTracker
import app.analytics.EventTracker
import app.common.AppConstants
import app.common.CrashLogger
import app.common.DateUtils2
import app.common.DeepLinkNavigator
import app.common.ImageUtils
import io.intercom.android.sdk.Intercom

/**
 * Abstract base activity that encapsulates shared drawer behavior.
 */
abstract class DrawerBaseActivity : BaseActivity() {

    /**
     * Set by resolveUserDetails. It stays null until the first lookup, and keeps its old value
     * when the user type matches none of the four roles; while null, updateHeader changes nothing.
     */
    protected var userRole: AppConstants.UserRole? = null
    /**
     * Only the field for the current role is reloaded on each lookup; the others keep whatever was
     * loaded earlier.
     */
    protected var tutorDetails: TutorLoginDetails? = null
    protected var studentDetails: StudentLoginDetails? = null
    protected var parentDetails: ParentLoginDetails? = null
    protected var guestDetails: GuestLoginDetails? = null

    /**
     * Must be assigned through setViewBinding before initDrawer, refreshDrawer or any header
     * method runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityDrawerBinding
    /**
     * May be null; every closeDrawers call is then skipped, and the toggle is built without a
     * layout.
     */
    private var drawerLayout: DrawerLayout? = null
    private var toolbar: Toolbar? = null
    private var rootView: View? = null

    protected var drawerAdapter: DrawerOptionsAdapter? = null
    /**
     * Contact read from the OTP intent at launch and kept until the result arrives, so verifyOtp
     * receives the contact the code was sent to.
     */
    private var verifyContact: String? = null

    abstract val viewModel: DrawerViewModel

    fun setDrawerLayout(layout: DrawerLayout?) {
        drawerLayout = layout
    }

    fun setRootView(view: View?) {
        rootView = view
    }

    fun setToolbar(bar: Toolbar?) {
        toolbar = bar
    }

    /**
     * The guest share swap runs before the role branch, and for other roles neither share layout
     * is touched here. Each branch sets visibility explicitly because the same views are reused
     * across refreshes.
     */
    fun updateHeader() {
        when {
            userRole == AppConstants.UserRole.GUEST -> {
                binding.guestShareLayout.visibility = View.VISIBLE
                binding.shareLayout.visibility = View.GONE
            }
        }

        when {
            userRole == AppConstants.UserRole.TUTOR -> {
                val user = tutorDetails?.user
                user?.let {
                    binding.userNameText.text = it.name
                    ImageUtils.setProfileImage(binding.userImage, it.imageUrl, it.name)
                }
                binding.switchChildLayout.visibility = View.GONE
                val bio = user?.bio
                if (bio.isNullOrEmpty()) {
                    binding.bioText.visibility = View.GONE
                } else {
                    binding.bioText.visibility = View.VISIBLE
                    binding.bioText.text = user?.bio
                }

                // The premium block appears only when the premium type is not "faculty". A status
                // of 1 shows the expiry date; any other status, including null, shows the upgrade
                // prompt instead. The faculty type hides both.
                if (tutorDetails?.premiumType != "faculty") {
                    if (tutorDetails?.premiumStatus == 1) {
                        binding.premiumLayout.visibility = View.VISIBLE
                        // The expiry is converted to Long milliseconds and formatted; a null
                        // expiry leaves the text empty.
                        val date = tutorDetails?.premiumExpiry?.let {
                            DateUtils2.getFormattedDate(it.toLong(), getString(R.string.date_format_month_full))
                        }
                        binding.premiumExpiryText.text = date
                        binding.upgradePremiumLayout.visibility = View.GONE
                    } else {
                        binding.premiumLayout.visibility = View.GONE
                        binding.upgradePremiumLayout.visibility = View.VISIBLE
                    }
                } else {
                    binding.upgradePremiumLayout.visibility = View.GONE
                    binding.premiumLayout.visibility = View.GONE
                }
            }

            userRole == AppConstants.UserRole.STUDENT -> {
                val user = studentDetails?.user
                user?.let {
                    binding.userNameText.text = it.name
                    ImageUtils.setProfileImage(binding.userImage, it.imageUrl, it.name)
                }
                binding.switchChildLayout.visibility = View.GONE
                // With a null user the bio view is left as it was from the previous refresh.
                if (user != null) {
                    when {
                        user.bio.isNullOrEmpty() -> {
                            binding.bioText.visibility = View.GONE
                        }
                        else -> {
                            binding.bioText.visibility = View.VISIBLE
                            binding.bioText.text = user.bio
                        }
                    }
                }
                binding.premiumLayout.visibility = View.GONE
                binding.upgradePremiumLayout.visibility = View.GONE
            }

            userRole == AppConstants.UserRole.PARENT -> {
                val user = parentDetails?.user
                user?.let {
                    binding.userNameText.text = it.name
                }
                user?.let {
                    ImageUtils.setProfileImage(binding.userImage, it.imageUrl, it.name)
                }
                // The parent header reuses the bio line to name the selected child. It is set only
                // when findCurrentChild finds that child, and its visibility is not changed here.
                binding.switchChildLayout.visibility = View.VISIBLE
                binding.premiumLayout.visibility = View.GONE
                binding.upgradePremiumLayout.visibility = View.GONE
                // Children come straight from the view model rather than from the parentDetails
                // field.
                val children = viewModel.getCurrentParentDetails().children
                val currentChild = findCurrentChild(children)
                currentChild?.let {
                    ImageUtils.setProfileImage(binding.childImage, it.imageUrl, it.name)
                    binding.bioText.text = getString(R.string.currently_viewing_student, it.name)
                }
            }
            userRole == AppConstants.UserRole.GUEST -> {
                val user = guestDetails?.user
                val userData = user
                user?.let {
                    binding.userNameText.text = it.name
                    ImageUtils.setProfileImage(binding.userImage, it.imageUrl, it.name)
                }

                binding.switchChildLayout.visibility = View.GONE
                binding.guestLoginLayout.visibility = View.VISIBLE
                binding.loginButton.setOnClickListener {
                    drawerLayout?.closeDrawers()
                    // Routes a guest into the login and registration flow, passing "level_0" and
                    // the guest role.
                    val deeplinkModel = DeeplinkModel().apply {
                        screen = "UTIL_LOGIN_REGISTRATION"
                        paramOne = "level_0"
                    }
                    DeepLinkNavigator.navigate(
                        this@DrawerBaseActivity,
                        deeplinkModel,
                        AppConstants.UserRole.GUEST.value)
                }

                when {
                    // A missing guest user hides the bio, the same as an empty bio.
                    userData == null || userData.bio.isNullOrEmpty() -> {
                        binding.bioText.visibility = View.GONE
                    }
                    else -> {
                        binding.bioText.visibility = View.VISIBLE
                        binding.bioText.text = userData.bio
                    }
                }
                binding.premiumLayout.visibility = View.GONE
                binding.upgradePremiumLayout.visibility = View.GONE
            }
        }
    }

    /**
     * resolveUserDetails must run before updateHeader so that the role and details exist.
     * setRootView reads binding.root, so the binding must already be set. A null layout keeps any
     * previously set drawer layout, while a null toolbar does replace the old one.
     */
    open fun initDrawer(layout: DrawerLayout?, toolbar: Toolbar?) {
        layout?.let { setDrawerLayout(it) }
        setToolbar(toolbar)
        setRootView(binding.root)

        resolveUserDetails()
        setupDrawerToggle()
        updateHeader()
        setupDrawerOptions()
        setupClickListeners()
        observeViewModel()
        // Requested last, after observeViewModel has registered the org-details observer that
        // stores the result.
        viewModel.fetchOrgDetails()
    }

    /**
     * Runs on every refresh and builds a new adapter from getDrawerOptions each time. The payments
     * entry goes to onPaymentsClick without an analytics event. Other entries with a deeplink are
     * logged by display name and then navigated. Entries without a deeplink do nothing, yet the
     * drawer still closes.
     */
    fun setupDrawerOptions() {
        binding.drawerOptionsList.setHasFixedSize(true)
        binding.drawerOptionsList.layoutManager = LinearLayoutManager(this)
        drawerAdapter = DrawerOptionsAdapter(this, viewModel.getDrawerOptions())
        drawerAdapter?.setOnItemClickListener(object : DrawerOptionsAdapter.OnItemClickListener {
            override fun onItemClick(drawerItem: DrawerOptionsModel?) {
                drawerItem?.let {
                    // the payments entry opens the payments as the payment pushes do, by the role's rules
                    if (it.deeplinkModel?.screen == "SCREEN_PAYMENTS") onPaymentsClick()
                    else if (it.deeplinkModel != null) {
                        AnalyticsTracker.logEvent(it.displayName)
                        if (it.deeplinkModel.screen == "SCREEN_VERIFY_OTP") {
                            // the OTP screen hands back the typed code; it is verified here
                            val otp = DeepLinkNavigator.getDeeplinkIntent(this@DrawerBaseActivity, it.deeplinkModel, viewModel.getUserType())
                            // The contact is taken from the intent DeepLinkNavigator built, under
                            // the same key the OTP screen receives.
                            verifyContact = otp.getStringExtra("param_mobile_number_or_email")
                            startActivityForResult(otp, REQUEST_VERIFY_OTP)
                        } else DeepLinkNavigator.navigate(
                            this@DrawerBaseActivity,
                            it.deeplinkModel,
                            viewModel.getUserType()
                        )
                    }
                }
                // Runs for every click, including a null item.
                drawerLayout?.closeDrawers()
            }
        })
        binding.drawerOptionsList.setAdapter(drawerAdapter)
    }

    /**
     * Shows the name banner only when getRevolveTextStatus returns 1. Names longer than 10
     * characters are cut to their first 9, so a 12-character name keeps 9 and a 10-character name
     * stays whole. The result is then joined as name:mobile, or name:email when the mobile is
     * empty; for example "ABCDEFGHI:5550101".
     */
    fun updateChatUserName() {
        val role = viewModel.getRevolveTextStatus()
        if (role == 1) {
            val name = viewModel.currentUser.name
            val tempName = if (name.length > 10) {
                name.substring(0, 9)
            } else name

            val mobile = viewModel.currentUser.mobile
            val modifiedName = if (mobile.isNotEmpty()) {
                "$tempName:${viewModel.currentUser.mobile}"
            } else "$tempName:${viewModel.currentUser.email}"

            modifiedName.let { RevolveTextView.text = it }
            RevolveTextView.visible = true
        } else RevolveTextView.visible = false
    }

    /**
     * Repeats the data-dependent steps of initDrawer. The toggle, click listeners, observers and
     * org fetch are set up only once.
     */
    fun refreshDrawer() {
        resolveUserDetails()
        updateHeader()
        setupDrawerOptions()
        updateChatUserName()
    }

    /**
     * Compares the view model's user type with each role's value and loads the matching details;
     * an unknown type keeps the old role.
     */
    fun resolveUserDetails() {
        val userType = viewModel.getUserType()
        userRole = when {
            userType == AppConstants.UserRole.TUTOR.value -> {
                tutorDetails = viewModel.getCurrentTutorDetails()
                AppConstants.UserRole.TUTOR
            }

            userType == AppConstants.UserRole.STUDENT.value -> {
                studentDetails = viewModel.getCurrentStudentDetails()
                AppConstants.UserRole.STUDENT
            }

            userType == AppConstants.UserRole.PARENT.value -> {
                parentDetails = viewModel.getCurrentParentDetails()
                AppConstants.UserRole.PARENT
            }

            userType == AppConstants.UserRole.GUEST.value -> {
                guestDetails = viewModel.getCurrentGuestDetails()
                AppConstants.UserRole.GUEST
            }
            else -> userRole
        }
    }

    fun setViewBinding(binding: ActivityDrawerBinding) {
        this.binding = binding
    }

    /**
     * A selected id of -1 means no selection and gives null. Otherwise it returns the first child
     * whose studentId matches, or null when none does.
     */
    fun findCurrentChild(list: ArrayList<StudentBaseModel>): StudentBaseModel? {
        if (viewModel.getSelectedStudentId() == -1) return null
        return list.firstOrNull { it.studentId == viewModel.getSelectedStudentId() }
    }

    /**
     * The overridden callbacks refresh the options menu and resync the toggle icon on each open
     * and close, and log an analytics event only on open. Nested scrolling is turned off on the
     * options list.
     */
    fun setupDrawerToggle() {
        val toggle = object :
            ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                invalidateOptionsMenu()
                syncState()
                EventTracker.logDrawerOpened(appContext, hashMapOf())
            }

            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                invalidateOptionsMenu()
                syncState()
            }
        }
        drawerLayout?.addDrawerListener(toggle)
        toggle.syncState()
        ViewCompat.setNestedScrollingEnabled(binding.drawerOptionsList, false)
    }

    /**
     * Attached once from initDrawer; both share layouts lead to the same share action.
     */
    fun setupClickListeners() {
        binding.shareLayout.setOnClickListener { shareAppLink() }
        binding.guestShareLayout.setOnClickListener { shareAppLink() }
        binding.switchChildLayout.setOnClickListener { showChildSelector() }
        binding.upgradePremiumLayout.setOnClickListener { showPremiumMessenger() }
    }

    /**
     * Returns the activity component held by the view model.
     */
    override fun getViewModel(): ActivityComponent {
        return viewModel.getActivityComponent()
    }

    /**
     * Both observers follow this activity's lifecycle. A refresh happens only for a true value,
     * not false or null. On a successful org fetch the websocket flag is stored first and then the
     * details are saved; null data or missing nested details skip both. Every other status is
     * ignored.
     */
    fun observeViewModel() {
        viewModel.getDrawerRefreshEvent().observe(this) { refreshFlag ->
            if (refreshFlag == true) {
                refreshDrawer()
            }
        }
        viewModel.getOrgDetailsLiveData().observe(this) { status ->
            when (status.status) {
                ResourceStatus.SUCCESS -> {
                    (status.data as OrgDetailsResponse?)
                        ?.orgDetailsData?.organizationDetails?.let {
                            val isChatEmbeddedEnabled = it.isWebSocketEnabled
                            viewModel.setWebSocketEnabled(isChatEmbeddedEnabled)
                        }
                    (status.data as OrgDetailsResponse?)
                        ?.orgDetailsData?.organizationDetails?.let {
                            viewModel.saveOrganizationDetails(it)
                        }
                }
                else -> {}
            }
        }
    }

    /**
     * Refreshing on each resume lets the header and options show changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        refreshDrawer()
    }

    /**
     * Only a result for the OTP request code, with RESULT_OK and non-null data, is handled. A
     * missing session id becomes 0. Each accepted result adds a new observer; success and error
     * show toasts, and other statuses are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_VERIFY_OTP || resultCode != RESULT_OK || data == null) return
        viewModel.verifyOtp(verifyContact, data.getStringExtra("param_otp_token"), data.getLongExtra("param_session_id", 0)).observe(this) {
            when (it.status) {
                ResourceStatus.SUCCESS -> showToastRes(R.string.mobile_number_verified)
                ResourceStatus.ERROR -> showToastRes(R.string.wrong_otp)
                else -> {}
            }
        }
    }

    /**
     * Tutors log one event; every other role, guests included, logs the student/parent event.
     */
    fun trackShareFacebookClick() {
        if (userRole == AppConstants.UserRole.TUTOR) {
            AppConstants.trackEvent("Share FB Tutor Click")
        } else {
            AppConstants.trackEvent("Share FB Student/Parent Click")
        }
    }

    /**
     * Marks every child as signed up before handing the list to the selector. Picking a different
     * child stores its id and restarts from the login landing screen; picking the current child
     * only dismisses the selector. The second callback dismisses it and opens the student search.
     */
    fun showChildSelector() {
        val list = viewModel.getCurrentParentDetails().children
        list.forEach { it.signedUp = 1 }
        val fragment = ChildSelectorFragment()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList("param_list", list)
        }
        fragment.setListeners(
            { selectedChild ->
                if (viewModel.getSelectedStudentId() != selectedChild.studentId) {
                    viewModel.setSelectedStudentId(selectedChild.studentId)
                    startActivity(LoginLandingActivity.createIntent(this))
                } else fragment.dismiss()
            },
            {
                fragment.dismiss()
                openSearchStudent()
            }
        )
        fragment.show(supportFragmentManager, ChildSelectorFragment.TAG)
    }

    fun openSearchStudent() {
        val searchIntent = Intent(this, SearchStudentActivity::class.java)
        // Lets the search screen navigate back to this one.
        searchIntent.putExtra("param_can_go_back", true)
        startActivity(searchIntent)
    }

    /**
     * When the organisation has no app URL, null or empty, it falls back to the Play Store listing
     * built from this app's package name, then shares the text through CrashLogger.shareText.
     */
    fun shareAppLink() {
        trackShareFacebookClick()
        val appUrl = viewModel.getOrganizationDetails()?.appUrl
        val url = if (appUrl.isNullOrEmpty()) {
            "https://play.google.com/store/apps/details?id=" + applicationContext.packageName
        } else appUrl
        CrashLogger.shareText(this, url)
    }

    /**
     * Opens an Intercom message composer prefilled with the premium request text, then closes the
     * drawer.
     */
    fun showPremiumMessenger() {
        Intercom.client().displayMessageComposer(this.getString(R.string.str_get_premium_text_new))
        drawerLayout?.closeDrawers()
    }

    /**
     * Parents reach payments only after linking a student, otherwise a toast explains this. Tutors
     * log an event first, and all other roles open payments directly.
     */
    fun onPaymentsClick() {
        if (viewModel.isParent()) {
            if (viewModel.isStudentLinked()) {
                startActivity(Intent(this, PaymentsActivity::class.java))
            } else {
                showToast(getString(R.string.please_link_student_first))
            }
        } else {
            if (viewModel.isTutor()) {
                AppConstants.trackEvent(this, "Payments click tutor")
            }
            startActivity(Intent(this, PaymentsActivity::class.java))
        }
    }

    /**
     * Roles other than tutor get no response.
     */
    fun onSmsRechargeClick() {
        if (viewModel.isTutor()) {
            startActivity(Intent(this, SmsRechargeActivity::class.java))
        }
    }

    /**
     * Guests and an unset role resolve to no user, so nothing changes. A valid profile URL from
     * the view model is used; otherwise an empty URL is passed, leaving ImageUtils to work from
     * the name alone.
     */
    fun updateProfileImage() {
        val user = when (userRole) {
            AppConstants.UserRole.TUTOR -> {
                tutorDetails?.user
            }

            AppConstants.UserRole.STUDENT -> {
                studentDetails?.user
            }

            AppConstants.UserRole.PARENT -> {
                parentDetails?.user
            }
            else -> null
        }
        user?.let {
            when (ViewUtils.isValidString(viewModel.getProfileImageUrl())) {
                true -> {
                    ImageUtils.setProfileImage(binding.userImage, viewModel.getProfileImageUrl(), it.name)
                }
                else -> {
                    ImageUtils.setProfileImage(binding.userImage, "", it.name)
                }
            }
        }
    }

    companion object {
        /**
         * Request code for the OTP screen; onActivityResult ignores results that carry any other
         * code.
         */
        private const val REQUEST_VERIFY_OTP = 4321

        /**
         * Runs once when the companion is initialised, enabling compat vector drawables loaded
         * from resources for the whole process.
         */
        init { AppCompatDelegate.setCompatVectorFromResourcesEnabled(true) }
    }

    /**
     * Opens the recharge screen for live-class credit ("live" = true), as the SMS recharge does
     * for SMS; nothing for non-tutor roles.
     */
    fun openLiveSmsRecharge() {
        if (viewModel.isTutor()) {
            startActivity(Intent(this, SmsRechargeActivity::class.java).putExtra("live", true))
        }
    }
}
