/*
 * Shared base for the home screens: it wires the toolbar, drawer, bottom tabs, search,
 * notification bell and retry layout onto the binding that subclasses supply, and registers the
 * signed-in user with crash reporting, chat, survey and analytics SDKs. Subclasses call setupViews
 * once their binding exists. That call runs the SDK setup, asks the view model to load home data,
 * starts install-referrer tracking and attaches the LiveData observers. Two results drive the
 * rest: a force-update result chooses between a Play in-app update and a dialog that opens an app
 * link, and a user-details result shows a declaration dialog whose acceptance ends in the
 * subclass's onPermissionAccepted. The shared appUpdateManager and installStateListener tie the
 * update steps together across checkForAppUpdate, showUpdateDownloadedDialog, onResume and
 * onActivityResult.
 */
package co.valmera.app.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.ui.common.drawer.DrawerBaseActivity
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.stdy.R
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.freshchat.consumer.sdk.FreshchatNotificationConfig
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import core.app.shared.data.analytics.DownloadEvents
import core.app.shared.data.analytics.NotificationEvents
import core.app.shared.databinding.DialogPermissionAcceptanceBinding
import core.app.shared.databinding.ParentHomeBinding
import app.ui.common.utils.adapter.BatchPagerAdapter
import core.app.shared.ui.base.helpers.getVisibility
import core.app.shared.ui.base.helpers.isGreaterThan
import core.app.shared.ui.home.common.SearchQueryListener
import app.common.AnalyticsManager
import app.common.AppConstants
import app.common.AppSetup
import app.common.CrashLogger
import app.common.DateUtils2
import app.common.IntercomConfig
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import com.survicate.surveys.Survicate
import com.survicate.surveys.traits.UserTrait
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import io.intercom.android.sdk.push.IntercomPushClient
import java.net.URLDecoder

/**
 * Subclasses supply the binding, the bottom tabs, bottom-navigation setup, the drawer-menu action
 * and the step taken once the declaration is settled. Every view access goes through
 * getBindingInstance, so it must return the same inflated binding on each call, or listeners and
 * visibility changes land on different views.
 */
abstract class BaseHomeActivity : DrawerBaseActivity() {
    /**
     * Null until onResume, checkForAppUpdate or showUpdateDownloadedDialog creates one.
     * checkForAppUpdate replaces it on each call, and the restart button completes the update
     * through whichever instance is current.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Set by a page that wants search text; while it is null, query changes are reported to
     * SearchView as unhandled.
     */
    var searchListener: SearchQueryListener? = null

    /**
     * Kept in a field so the referrer callback can read the result and end the connection it
     * opened.
     */
    private var referrerClient: InstallReferrerClient? = null

    /**
     * Built on first access. Its page titles name the current home tab for search queries and
     * notification analytics.
     */
    val pagerAdapter by lazy { BatchPagerAdapter(supportFragmentManager) }

    /**
     * A single instance, so the flexible-update registration in checkForAppUpdate and the
     * unregistration in showUpdateDownloadedDialog refer to the same listener.
     */
    private val installStateListener: InstallStateUpdatedListener =
        InstallStateUpdatedListener { state -> onInstallStateChanged( state) }

    abstract fun getBindingInstance(): ParentHomeBinding

    /**
     * May return null; onBackPressed treats null or empty as having no tabs.
     */
    abstract fun getBottomTabs(): ArrayList<BottomTabs>?

    abstract fun setupBottomNavigation()

    abstract fun onDrawerMenuClicked()

    /**
     * Called when no declaration is required, when it was accepted before, or right after the user
     * ticks the box and confirms.
     */
    abstract fun onPermissionAccepted()

    private fun openAllBatches( view: View?) {
        startActivity(Intent(this, AllBatchesActivity::class.java))
    }

    /**
     * Returning false lets SearchView carry out its own collapse after the title is shown again.
     */
    private fun onSearchClose(): Boolean {
        getBindingInstance().layoutTitle.visibility = View.VISIBLE
        return false
    }

    /**
     * Runs after the search icon is tapped. The title is hidden only when the view actually
     * expanded, so it does not sit beside the text field.
     */
    private fun onSearchIconClick(view: View?) {
        if (!getBindingInstance().searchView.isIconified) {
            getBindingInstance().layoutTitle.visibility = View.GONE
        }
    }

    /**
     * The bell is reset to the plain icon and the seen state is saved before the panel opens. The
     * click is tracked only when the current page has a title and the view model allows tracking.
     * For example, a null title skips the event but still opens the panel.
     */
    private fun onNotificationClick(view: View?) {
        getBindingInstance().ivNotification.setImageDrawable(CrashLogger.getDrawable(R.drawable.ic_notification_bell,this))
        viewModel.markNotificationsSeen()
        val eventValue = HashMap<String, Any>()
        val page = pagerAdapter.getPageTitle(getBindingInstance().viewPagerHome.currentItem)
        if (page != null) {
            eventValue["homeTab"] = page
            if(viewModel.shouldTrackEvents()) {
                NotificationEvents.trackNotificationClick(this@BaseHomeActivity, eventValue)
            }
        }
        startActivity(Intent(this, NotificationPanelActivity::class.java))

    }

    /**
     * Restart button of the downloaded-update dialog. completeUpdate installs the downloaded
     * flexible update; with no manager set, nothing happens.
     */
    private fun onRestartClick( di: DialogInterface, i: Int) {
        appUpdateManager?.completeUpdate()
    }

    private fun onCancelClick( di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Only a SUCCESS that carries data reaches handleForceUpdate; loading and error states are
     * ignored here.
     */
    private fun onForceUpdateResult(it: Resource<ForceUpdateModel.ForceUpdate>) {
        if (it.status == ResourceStatus.SUCCESS)
            it.data?.let { setup ->
                handleForceUpdate(setup)
            }
    }

    /**
     * A successful user-details load updates the bell and then resolves the declaration flow.
     */
    private fun onUserDetailsResult(it: Resource<UserLoginDetails>) {
        if (it.status == ResourceStatus.SUCCESS) {
            it.data?.let { data ->
                showPermissionAcceptance(data)
            }
        }
    }

    /**
     * Fed by installStateListener, which checkForAppUpdate registers only for flexible updates.
     */
    private fun onInstallStateChanged( installState: InstallState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, request user confirmation to restart the app.
            showUpdateDownloadedDialog()
        }
    }

    /**
     * Handles the update state found when the screen resumes. An immediate update left in progress
     * is restarted with request code 70, the same code onActivityResult watches. A flexible update
     * that has already downloaded gets the restart prompt instead. Any other state does nothing.
     */
    private fun onAppUpdateResume( appUpdateInfo: AppUpdateInfo) {
        when {
            appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                (application as ValmeraApplication).isFirstLaunch = false
                try {
                    appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        70
                    )
                } catch (e: IntentSender.SendIntentException) {
                    CrashLogger.logException(e)
                }
            }

            appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED -> {
                showUpdateDownloadedDialog()

            }
        }
    }

    /**
     * Undoes showRetryLayout by showing the fab again and hiding the retry layout, then asks the
     * view model to repeat the failed call with the same bundle and name.
     */
    private fun onRetryClick( bundle: Bundle?, s: String?, view: View?) {
        getBindingInstance().fab.show()
        getBindingInstance().layoutRetry.root.visibility = View.GONE
        viewModel.retryApiCall(bundle, s)
    }

    /**
     * Offline downloads entry in the retry layout; the tap is tracked with an empty event map
     * before the screen opens.
     */
    private fun onOfflineDownloadClick( view: View?) {
        val eventValue = HashMap<String, Any>()
        DownloadEvents.trackOfflineDownloadsClick(this, eventValue)
        startActivity(Intent(this, OfflineDownloadActivity::class.java))
    }

    /**
     * The bell is made visible for signed-in users and for guests with notifications enabled; it
     * is never hidden here. Its icon shows the new-item variant when the unread count is above
     * zero. For example, 3 unread picks ic_notification_bell_new and 0 picks the plain bell.
     */
    fun showPermissionAcceptance( loginDetails: UserLoginDetails) {
        if(!viewModel.isGuestUser() || viewModel.isNotificationEnabledForGuest()) {
            getBindingInstance().ivNotification.visibility = View.VISIBLE
        }
        getBindingInstance().ivNotification.setImageDrawable(
            CrashLogger.getDrawable( if(viewModel.getUnreadNotificationCount() > 0) R.drawable.ic_notification_bell_new else R.drawable.ic_notification_bell,this)
        )

        // No declaration from the server means there is nothing to accept.
        if(loginDetails.permissionAcceptance == null) {
            onPermissionAccepted()
        } else {
            // Permission accepted
            if(viewModel.isDeclarationAccepted()) {
                onPermissionAccepted()
                return
            }
            val permissionAcceptanceBinding = DialogPermissionAcceptanceBinding.inflate(LayoutInflater.from(this))
            val tvTitle = permissionAcceptanceBinding.tvTitle
            val svOption = permissionAcceptanceBinding.scrollViewMsg
            val tvText = permissionAcceptanceBinding.tvMessage
            val cbAccept = permissionAcceptanceBinding.cbAccept
            val tvAccept = permissionAcceptanceBinding.tvDone

            cbAccept.text = loginDetails.permissionAcceptance.buttonText
            tvTitle.text = loginDetails.permissionAcceptance.title
            // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the single-argument
            // fromHtml.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvText.text = Html.fromHtml(loginDetails.permissionAcceptance.message, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tvText.text = Html.fromHtml(loginDetails.permissionAcceptance.message)
            }

            // Hide the checkbox if the message does not fit in the ScrollView
            val scrollViewHeight = svOption.height
            val contentHeight = svOption.getChildAt(0).height
            if (scrollViewHeight < contentHeight + svOption.paddingTop + svOption.paddingBottom) {
                cbAccept.visibility = View.GONE
            } else {
                cbAccept.visibility = View.VISIBLE
            }

            // Show the checkbox once the message is scrolled to the bottom
            svOption.setOnBottomReachedListener {
                showAcceptButton(cbAccept)
            }

            // A forced declaration makes the dialog non-cancelable, so back presses and outside
            // taps cannot dismiss it.
            val declarationBuilder = AlertDialogBuilder(
                    this
            ).setCancelable(!loginDetails.permissionAcceptance.isForced)
            val alert = declarationBuilder.setView(permissionAcceptanceBinding.root).create()
            // A failure while setting the transparent background is logged, and the dialog is
            // still shown.
            try{
                alert.window?.setBackgroundDrawableResource(android.R.color.transparent)
            }catch (e: Exception){
                CrashLogger.logException(e)
            }
            alert.show()

            // The done button checks the box state. Tapping it unchecked leaves the dialog open
            // and shows a toast.
            tvAccept.setOnClickListener { view ->
                onAcceptDeclarationClicked( cbAccept, this, alert, view)
            }
        }
    }

    /**
     * Reached from the scroll view's bottom-reached callback, so the box appears once the user has
     * scrolled through the message.
     */
    private fun showAcceptButton(cbAccept: CheckBox) {
        cbAccept.visibility = View.VISIBLE
    }

    /**
     * The acceptance is saved before onPermissionAccepted runs, so later user-details results skip
     * the dialog through isDeclarationAccepted.
     */
    private fun onAcceptDeclarationClicked( cbAccept: CheckBox, activity: BaseHomeActivity, dialog: AlertDialog, v: View) {
        if(cbAccept.isChecked) {
            // accepted
            activity.viewModel.setDeclarationAccepted(true)
            dialog.dismiss()
            onPermissionAccepted()

        } else {
            // Declaration not accepted
            Toast.makeText(applicationContext, getString(R.string.please_accept_the_declaration), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Builds two parallel records of the current user: a map with display-style keys that is
     * pushed as the analytics profile, and a list of UserTrait entries given to Survicate. Role
     * ids for tutors, students and parents go into the map only. The tutor premium flag goes into
     * both.
     */
    private fun sendAnalyticsUserAttributes() {
        val userPropertyBundle = HashMap<String, Any>()

        val userAttributeList = ArrayList<UserTrait>()

        val currentProfile = viewModel.getCurrentUser()
        userPropertyBundle["Name"] = currentProfile.name
        val namePropertyValue = currentProfile.name
        userAttributeList.add(UserTrait("name", namePropertyValue))

        userPropertyBundle["Email"] = currentProfile.email
        val emailPropertyValue = currentProfile.email
        userAttributeList.add(UserTrait("email",
                emailPropertyValue))

        userPropertyBundle["Phone"] = currentProfile.mobile
        val phonePropertyValue = currentProfile.mobile
        userAttributeList.add(UserTrait("phone",
                phonePropertyValue))

        userPropertyBundle["Identity"] = "${currentProfile.id}"

        userPropertyBundle["Photo"] = currentProfile.imageUrl?:""

        // Org fields are added only when organization details are stored; otherwise neither record
        // has org keys.
        val orgDetails = viewModel.getDataManager().getOrganizationDetails()
        if (orgDetails != null) {
            userPropertyBundle["Org Code"] = orgDetails.orgCode
            val userOrgCodeValue = orgDetails.orgCode
            userAttributeList.add(UserTrait("org_code",
                    userOrgCodeValue))

            userPropertyBundle["Org Id"] = orgDetails.orgId
            val userOrgIdValue = "${orgDetails.orgId}"
            userAttributeList.add(UserTrait("org_id", userOrgIdValue))

        }

        userPropertyBundle["User Id"] = "${currentProfile.id}"
        val mixpanelUserId = "${currentProfile.id}"
        userAttributeList.add(UserTrait.UserId(mixpanelUserId))


        userPropertyBundle["User Type"] = "${currentProfile.type}"
        val userTypeValue = "${currentProfile.type}"
        userAttributeList.add(UserTrait("user_type",
                userTypeValue))

        // premiumType is compared exactly to premium. The flag is therefore the text true, the
        // text false, or the text null when the type is missing.
        if (currentProfile.type == AppConstants.UserRole.TUTOR.value) {
            userPropertyBundle["Tutor Id"] = "${viewModel.getCurrentTutorDetails().tutorId}"
            userPropertyBundle["isTutorPremium"] =
                    "${viewModel.getCurrentTutorDetails()?.premiumType?.contentEquals("premium")}"

            val userTutorPremiumValue =
                    "${viewModel.getCurrentTutorDetails()?.premiumType?.contentEquals("premium")}"
            userAttributeList.add(UserTrait("isTutorPremium", userTutorPremiumValue))

        } else if (currentProfile.type == AppConstants.UserRole.STUDENT.value) {
            userPropertyBundle["Student Id"] = "${viewModel.getCurrentStudentDetails().studentId}"
        } else if (currentProfile.type == AppConstants.UserRole.PARENT.value) {
            userPropertyBundle["Parent Id"] = "${viewModel.getCurrentParentDetails().parentId}"
        }

        Survicate.setUserTraits(userAttributeList)

        // The analytics client is looked up again for each push, and both pushes are skipped when
        // it is null. The FCM token is sent only when it is non-empty.
        if (AnalyticsManager.getInstance().getAnalyticsClient(this@BaseHomeActivity) != null) {
            AnalyticsManager.getInstance().getAnalyticsClient(this@BaseHomeActivity)?.pushProfile(userPropertyBundle)
        }

        if (!TextUtils.isEmpty(viewModel.getFcmToken()) && AnalyticsManager.getInstance().getAnalyticsClient(this@BaseHomeActivity) != null) {
            AnalyticsManager.getInstance().getAnalyticsClient(this@BaseHomeActivity)?.pushFcmRegistrationId(viewModel.getFcmToken(), true)
        }

       // Sent every time setupViews runs, after the traits above are set.
       Survicate.invokeEvent("app_launch")

    }

    /**
     * Any exception, such as Crashlytics not being initialized, is logged and swallowed so screen
     * setup continues.
     */
    private fun setupCrashlytics() {
        try {
            val crashUserDetails = viewModel.getCurrentUser()
            FirebaseCrashlytics.getInstance().setUserId(
                    "${crashUserDetails.id}"
            )
            // Custom keys attach the user's id, name, mobile, email and the org code to every
            // crash report.
            FirebaseCrashlytics.getInstance().setCustomKey("User Id", crashUserDetails.id)
            FirebaseCrashlytics.getInstance().setCustomKey("User Name", crashUserDetails.name)
            FirebaseCrashlytics.getInstance().setCustomKey("User Mobile", crashUserDetails.mobile)
            FirebaseCrashlytics.getInstance().setCustomKey("User Email", crashUserDetails.email)
            FirebaseCrashlytics.getInstance().setCustomKey("Org Code", getString(R.string.valmera_org_code))
            FirebaseAnalytics.getInstance(this@BaseHomeActivity).setUserProperty("user_type", "${crashUserDetails.type}")
        } catch (e: Exception) {
            AppSetup.log("Crashlytics not initialized !!")
            e.printStackTrace()
        }
    }

    /**
     * Initializes Freshchat with the configured app id and key. It then identifies the user,
     * attaches role-specific properties, sets the notification look and registers the FCM token.
     * setUser and setUserProperties can throw MethodNotAllowedException; that exception is logged
     * so the later steps still run.
     */
    private fun setupFreshchat() {
        val freshchatConfig = FreshchatConfig(
                IntercomConfig.getFreshchatAppId(),
                IntercomConfig.getFreshchatAppKey())
        freshchatConfig.setDomain("msdk.in.freshchat.com")
        freshchatConfig.setCameraCaptureEnabled(true)
        freshchatConfig.setGallerySelectionEnabled(true)
        Freshchat.getInstance(applicationContext).init(freshchatConfig)

        val freshchatUser = Freshchat.getInstance(applicationContext).getUser()
        val user = viewModel.getCurrentUser()
        freshchatUser.setFirstName(user.name)
        freshchatUser.setEmail(user.email)
        // The phone number is sent with a fixed prefix plus the stored mobile minus its first two
        // characters. For example, a stored ab12345 sends 12345.
        user.mobile?.let {
            freshchatUser.setPhone("+91", it.substring(2))
        }

        try {
            Freshchat.getInstance(applicationContext).setUser(freshchatUser)
        } catch (e: MethodNotAllowedException) {
            CrashLogger.logException(e)
        }

        val userProperties = HashMap<String, String?>()
        userProperties["userId"] = "${user.id}"
        userProperties["userImageUrl"] = user.imageUrl?:""
        userProperties["userType"] = "${user.type}"

        // Exactly one role id is added for a tutor, student, parent or guest. Any other type gets
        // only the three common properties.
        if(user.type == AppConstants.UserRole.TUTOR.value) {
            userProperties["tutorId"] = "${viewModel.getCurrentTutorDetails().tutorId}"
            userProperties["isTutorPremium"] = "${viewModel.getCurrentTutorDetails().premiumType?.contentEquals("premium")}"
        } else if(user.type == AppConstants.UserRole.STUDENT.value) {
            userProperties["studentId"] = "${viewModel.getCurrentStudentDetails().studentId}"
        } else if(user.type == AppConstants.UserRole.PARENT.value) {
            userProperties["parentId"] = "${viewModel.getCurrentParentDetails().parentId}"
        } else if(user.type == AppConstants.UserRole.GUEST.value) {
            userProperties["guestId"] = "${viewModel.getCurrentGuestDetails().guestId}"
        }

        try {
            Freshchat.getInstance(applicationContext).setUserProperties(userProperties)
        } catch (e: MethodNotAllowedException) {
            CrashLogger.logException(e)
        }

        val notificationConfig = FreshchatNotificationConfig()
                .setNotificationSoundEnabled(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(R.drawable.ic_notification)
                .setPriority(1)
        Freshchat.getInstance(applicationContext)
                .setNotificationConfig(notificationConfig)
        // Push registration happens only when an FCM token is stored.
        val fchatToken = viewModel.getFcmToken()
        if (fchatToken != null) {
            Freshchat.getInstance(this).setPushRegistrationToken(fchatToken)
        }
    }

    /**
     * Registers the user with Intercom only for tutors; other user types leave Intercom untouched.
     * Org code, org id and the app link are added only when organization details exist. The
     * premium expiry is formatted with the date pattern from string resources.
     */
    fun setupIntercom() {
        if (viewModel.getCurrentUser().type == AppConstants.UserRole.TUTOR.value) {
            val user = viewModel.getCurrentTutorDetails()
            val metaData: HashMap<String, Any?> = HashMap()
            metaData["Image"] = user.user.imageUrl?:""
            if (viewModel.getOrganizationDetails() != null) {
                metaData["Org Code"] = viewModel.getOrganizationDetails()?.orgCode
                metaData["Org Id"] = viewModel.getOrganizationDetails()?.orgId
                metaData["Android App Link"] = getString(R.string.app_link_header) + packageName
            }
            metaData["User Type"] = "${user.user.type}"
            metaData["Tutor Id"] = "${viewModel.getCurrentTutorDetails().tutorId}"
            metaData["isTutorPremium"] = "${viewModel.getCurrentTutorDetails().premiumType?.contentEquals("premium")}"
            metaData["premiumExpiry"] = DateUtils2.formatDate(
                    viewModel.getCurrentTutorDetails().premiumExpiry.toLong(),
                    getString(R.string.date_format_date_month_year)
            )
            val userAttributes = UserAttributes.Builder()
                    .withUserId("${user.user.id}")
                    .withEmail(user.user.email)
                    .withName(user.user.name)
                    .withPhone(user.user.mobile)
                    .withCustomAttributes(metaData)
                    .build()
            // Registration comes first and the attribute update second, both keyed by the same
            // user id.
            val registration = Registration.create().withUserId("${user.user.id}")

            Intercom.client().registerIdentifiedUser(registration)

            Intercom.client().updateUser(userAttributes)
            val fcmToken = viewModel.getFcmToken()
            if (fcmToken != null)
                IntercomPushClient().sendTokenToIntercom(application, fcmToken)
        }
    }

    /**
     * The text colour is set by looking up SearchView's inner text field by id. A failed lookup is
     * logged, and the rest of search setup still runs.
     */
    private fun setupSearch() {
        try {
            val searchEditText: EditText = getBindingInstance().searchView.findViewById(R.id.search_src_text)
            searchEditText.setTextColor(ContextCompat.getColor(this, R.color.white))
        }catch (e: Exception){
            CrashLogger.logException(e)
        }

        getBindingInstance().llAllBatches.setOnClickListener(this::openAllBatches)

        getBindingInstance().searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Each change is forwarded with the current tab title as text, so a null title is sent
            // as the text null. The method returns true, marking the change as handled, only when
            // a listener exists.
            override fun onQueryTextChange(newText: String): Boolean {
                return if (searchListener != null) {
                    val page = pagerAdapter.getPageTitle(getBindingInstance().viewPagerHome.currentItem)
                    searchListener?.onQueryChanged("$page", newText)
                    true
                } else {
                    false
                }
            }
        })

        getBindingInstance().searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                return onSearchClose()

            }
        })
        getBindingInstance().searchView.setOnSearchClickListener(this::onSearchIconClick)
    }


    fun setupToolbar() {
        setSupportActionBar(getBindingInstance().toolbar)
    }

    /**
     * Subclasses call this once the binding is ready. The toolbar becomes the support action bar
     * before initDrawer receives it. Observers are attached last, after loadHomeData is requested;
     * LiveData hands over its latest value when an observer attaches, so results that arrived
     * earlier still reach the handlers.
     */
    fun setupViews() {
        setupCrashlytics()
        setupFreshchat()
        sendAnalyticsUserAttributes()
        setupToolbar()
        setViewBinding(getBindingInstance().llCommonDrawer)
        initDrawer(getBindingInstance().drawerLayout, getBindingInstance().toolbar)
        setupBottomNavigation()
        setupSearch()

        getBindingInstance().ivNotification.setOnClickListener(this::onNotificationClick)

        getBindingInstance().fab.setOnClickListener(this::onHomeMenuClick)

        viewModel.initOrgData(resources.getString(R.string.valmera_org_code))

        // A null tint list keeps the bottom icons in their own drawable colours instead of tinting
        // them.
        getBindingInstance().bottomView.run {
            itemIconTintList = null
        }

        viewModel.loadHomeData()

        setupUtmReferrer()

        observeViewModel2()
    }

    private fun onHomeMenuClick( view: View?) {
        onDrawerMenuClicked()
    }

    /**
     * Starts a Play in-app update. A forced update uses IMMEDIATE with request code 70. Otherwise
     * it uses FLEXIBLE with code 69 and registers installStateListener to catch the finished
     * download. The flow starts only if the fetched info reports UPDATE_AVAILABLE and allows that
     * type; for example, a flexible update the store disallows does nothing.
     */
    private fun checkForAppUpdate(
        isForceUpdate: Boolean
    ) {
        try {
            // Creates instance of the manager.
            appUpdateManager = AppUpdateManagerFactory.create(this)

            if (!isForceUpdate) {
                // Register a listener for flexible update
                appUpdateManager?.registerListener(installStateListener)
            }

            // Checks whether an update is available.
            appUpdateManager?.let { manager ->
                val appUpdateInfoTask = manager.appUpdateInfo
                appUpdateInfoTask?.addOnSuccessListener(OnSuccessListener<AppUpdateInfo> { appUpdateInfo ->
                    // Checks that the platform will allow the specified type of update.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(if (isForceUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE)
                    ) {
                        try {
                            if (isForceUpdate) {
                                (application as ValmeraApplication).isFirstLaunch = false
                            }
                            appUpdateManager?.startUpdateFlowForResult(
                                appUpdateInfo,
                                if (isForceUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE,
                                this,
                                if (isForceUpdate) 70 else 69
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            CrashLogger.logException(e)
                        }
                    }
                })
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Empties the query without submitting it, drops focus and collapses the view back to its
     * icon.
     */
    fun clearSearch() {
        getBindingInstance().searchView.setQuery("", false)
        getBindingInstance().searchView.clearFocus()
        getBindingInstance().searchView.isIconified = true
    }

    /**
     * Used when in-app update is unavailable or turned off. A forced update makes the dialog
     * non-cancelable, so it can only be left through the update button.
     */
    private fun showForceUpdateDialog(setup : ForceUpdateModel.ForceUpdate) {
        val dlgInfo: Dialog = AlertDialogBuilder(this).setTitle(setup.title)
            .setMessage(setup.message)
            .setCancelable(!setup.isForceUpdate())
            .setPositiveButton(
                getString(R.string.update)
            ) { di, i -> onUpdateDialogConfirm(di, i) }.create()
        dlgInfo.show()

    }

    private fun onUpdateDialogConfirm( di: DialogInterface, i: Int) {
        openAppLink()
    }

    /**
     * Creates a manager if none exists, so the restart button has one to complete. The listener is
     * unregistered first, so later DOWNLOADED states do not open more dialogs.
     */
    private fun showUpdateDownloadedDialog() {
        if (appUpdateManager == null) appUpdateManager = AppUpdateManagerFactory.create(this)
        try {
            appUpdateManager?.unregisterListener(installStateListener)
            val dlgInfo: Dialog = AlertDialogBuilder(this)
                .setTitle(getString(R.string.update_downloaded))
                .setMessage(getString(R.string.please_restart_app_to_update))
                .setCancelable(true)
                .setPositiveButton(
                    getString(R.string.restart)
                ) { di, i -> onRestartClick(di, i) }
                .setNegativeButton(getString(R.string.cancel)) { dialog, i -> onCancelClick(dialog, i) }.create()
            dlgInfo.show()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Returns the position of the first tab whose screen matches, ignoring case. For example, home
     * against tabs [Home, Chat] gives 0. Tabs with a null screen are skipped, and an empty list
     * gives -1.
     */
    fun getTabIndex(screen: String?, mTabs: List<BottomTabs>): Int {
        var index = -1
        for (tabs in mTabs) {
            index++
            if (tabs.screen != null && tabs.screen.equals(screen, true)) {
                return index
            }
        }
        return index
    }

    /**
     * Asks UtmUpdateService to post the saved UTM data through the ACTION_POST_UTM action. A start
     * failure is logged without affecting the screen.
     */
    private fun startUtmService() {
        try {
            val intent =
                Intent(
                    applicationContext,
                    UtmUpdateService::class.java
                )

            intent.action = "ACTION_POST_UTM"
            // From API 26 the platform requires startForegroundService for this start, and the
            // started service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }

        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Opens the link built from app_link_header plus this package name. Nothing happens if no
     * installed app can handle it.
     */
    private fun openAppLink() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.app_link_header) + packageName)
        )
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Acts only when toUpdate equals the YES value. Below Lollipop, or when in-app update is
     * turned off, the dialog appears if the server version name differs from 1.4.31.5. Otherwise a
     * Play update starts, forced or flexible as the setup says. isDebugBuild is cleared on every
     * call, so onResume stops requesting force-update checks after the first result.
     */
    fun handleForceUpdate(setup : ForceUpdateModel.ForceUpdate) {
        if (setup.toUpdate == AppConstants.YesNo.YES.value) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (isVersionDifferent("1.4.31.5", setup.versionName))
                    showForceUpdateDialog(setup)
            } else {
                if (setup.isEnableInAppUpdate()) {
                    try {
                        checkForAppUpdate(setup.isForceUpdate())
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                    }
                } else {
                    if (isVersionDifferent("1.4.31.5", setup.versionName))
                        showForceUpdateDialog(setup)
                }
            }
        }
        ValmeraApplication.isDebugBuild = false
    }

    fun isVersionDifferent(currentVersion: String?, versionName: String?): Boolean {
        return !(currentVersion?.contentEquals(versionName!!)!!)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only code 70 is watched here; a flexible result with code 69 is ignored whatever its
        // outcome.
        if (requestCode == 70
            && resultCode != Activity.RESULT_OK) {
            // If the update is cancelled or fails,
            // you can request to start the update again.
            checkForAppUpdate(true)
        }
    }

    /**
     * Back first closes an open drawer. With tabs present, a selected tab other than the first
     * switches back to the first tab, and only the first tab lets back leave. For example, with
     * tabs [home, chat] and chat selected, back selects home. An exception inside the tab branch
     * is only logged, so that press does nothing. Any other exception falls back to the default
     * back handling.
     */
    override fun onBackPressed() {
        try {
            when {
                getBindingInstance().drawerLayout.isDrawerOpen(GravityCompat.START) -> getBindingInstance().drawerLayout.closeDrawers()
                getBottomTabs()?.size.isGreaterThan(0) -> {
                    try {
                        val tabs = getBottomTabs()
                        if (tabs != null && !AppConstants.BottomTabScreen.getInstance(getBindingInstance().bottomView.selectedItemId).getName()
                            .equals(tabs[0].screen, true)
                        ) {
                            getBindingInstance().bottomView.setSelectedItemId(AppConstants.BottomTabScreen.getInstance(tabs[0].screen).value)
                        } else {
                            super.onBackPressed()
                        }
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                    }
                }
                else -> super.onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // The manager is created here only while the field is null, so this resume check does not
        // repeat once any update path has set it.
        if(appUpdateManager == null){
            appUpdateManager = AppUpdateManagerFactory.create(this)
            appUpdateManager?.let { manager ->
                val appUpdateInfoTask = manager.appUpdateInfo
                appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
                    onAppUpdateResume(appUpdateInfo)
                }
            }
        }

        // Force-update checks are requested only while this flag is true; handleForceUpdate clears
        // it.
        if (ValmeraApplication.isDebugBuild) {
             viewModel.checkForceUpdate(getString(R.string.valmera_org_code), "1.4.31.5")
         }

        // These refreshes run on every resume, whether or not the update checks above did
        // anything.
        viewModel.refreshOrgData(getString(R.string.valmera_org_code))
        viewModel.refreshUserData()
        viewModel.refreshPendingData()
    }

    /** A home load that failed comes back as its call's bundle and name: the retry layout offers it again. */
    override fun onBundleEvent(bundle: Bundle?, message: String?) = showRetryLayout(bundle, message)

    /**
     * The offline downloads button is offered only to non-guests. The retry button is rebound to
     * this call's bundle and name, replacing any earlier binding, so retry replays only the latest
     * failure.
     */
    fun showRetryLayout(bundle: Bundle?, s: String?) {
        getBindingInstance().layoutRetry.btnOfflineDownloads.visibility = getVisibility(!viewModel.isGuestUser())
        findViewById<View>(R.id.ll_retry_layout).visibility = View.VISIBLE
        getBindingInstance().fab.hide()
        getBindingInstance().layoutRetry.btnRetry.setOnClickListener {
            onRetryClick(
                 bundle,
                 s,
                 it
            )
        }
        getBindingInstance().layoutRetry.btnOfflineDownloads.setOnClickListener(this::onOfflineDownloadClick)
    }

    private fun observeViewModel2() {
        // Observers are tied to this activity's lifecycle, so results are delivered only while it
        // is at least started.
        viewModel.getForceUpdateLiveData().observe(this) {
            onForceUpdateResult(it)
        }
        viewModel.getUserDetailsLiveData().observe(this) {
            onUserDetailsResult(it)
        }
    }


    /**
     * Runs only for a logged-in user whose UTM data is not yet saved. Once saveUtmData has run,
     * isUtmSaved keeps later calls from connecting again.
     */
    private fun setupUtmReferrer() {
        if(viewModel.isUserLoggedIn() && !viewModel.isUtmSaved()) {
            referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient?.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerServiceDisconnected() {
                }

                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            try {
                                val response = referrerClient?.installReferrer
                                // The referrer string is URL-decoded as UTF-8 before splitting, so
                                // encoded separators inside it become real ones.
                                val referrerUrl = URLDecoder.decode(response?.installReferrer, "UTF-8")

                                val appInstallTime = response?.installBeginTimestampSeconds
                                val referrerClickTime = response?.referrerClickTimestampSeconds
                                if (!TextUtils.isEmpty(referrerUrl)) {
                                    val map = HashMap<String, Any>()
                                    // The referrer is parsed as query pairs. For example,
                                    // utm_source=a&utm_medium=b gives {utm_source=a,
                                    // utm_medium=b}. A piece without = is dropped, and k=v=w keeps
                                    // only v.
                                    val array = referrerUrl.split("&")
                                    for (`object` in array) {
                                        val param = `object`.split("=")
                                        if (param.size >= 2) {
                                            map[param[0]] = param[1]
                                        }
                                    }

                                    // Keys that are absent read as null and become the text null
                                    // in UtmModel through the templates below.
                                    val utmSource = map["utm_source"]
                                    val utmMedium = map["utm_medium"]
                                    val utmTerm = map["utm_term"]
                                    val utmContent = map["utm_content"]
                                    val utmCampaign = map["utm_campaign"]
                                    val anid = map["anid"]
                                    map["referrerClickTime"] = "$referrerClickTime"
                                    map["appInstallTime"] = "$appInstallTime"
                                    map["orgCode"] = getString(R.string.valmera_org_code)
                                    map["orgId"] = getString(R.string.valmera_org_id)
                                    map["userType"] = "${viewModel.getCurrentUser().type}"
                                    map["userId"] = "${viewModel.getCurrentUser().id}"

                                    // The tracking event carries the parsed pairs plus click and
                                    // install times, org and user fields. Then the UTM data is
                                    // saved and the service that posts it is started.
                                    AnalyticsManager.getInstance().getAnalyticsClient(this@BaseHomeActivity)?.pushEvent("UTM_TRACK_APP", map)
                                    val utmModel = UtmModel("$utmSource", "$utmMedium", "$utmCampaign", "$utmTerm", "$utmContent", "$anid")

                                    viewModel.saveUtmData(utmModel, referrerUrl)
                                    startUtmService()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // After an OK response the connection is ended, whether parsing
                                // succeeded or threw.
                                referrerClient?.endConnection()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Publishes a chat-list-open event on the application's chat event bus.
     */
    fun sendChatListOpenEvent() {
        val event = GlobalSocketEvent("chat", "chatListOpen")
        (getBaseApplication() as ValmeraApplication).chatEventBus.send(event)
    }

    companion object
}
