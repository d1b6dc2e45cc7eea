/*
 * Hosts the tutor home screen: a ViewPager of tab pages driven by a bottom navigation bar, with
 * toolbar icons, coach marks, notification routing and a survey prompt around it. onCreate
 * inflates the layout, builds the view model, asks it for initial data and then observes its
 * LiveData. The tabs result flows through onTabsResult into setupTabs, which builds the pages and
 * menu items and then calls setupNavigation to wire the pager and the bar together. Extras read in
 * setupBottomNavigation (batchCode, pendingMessage, selectedScreen) only take effect if they are
 * set before setupTabs creates the fragments. Later page changes go through pageChangeListener,
 * which keeps the floating button, tab icons, badges and analytics in step with the visible page.
 */
package co.valmera.app.ui.tutor.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.ui.base.BaseHomeActivity
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.appSharability.data.CleverTapEventData
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils
import rebus.permissionutils.PermissionEnum

import co.valmera.app.ViewIds
import app.analytics.Analytics
import app.analytics.AnalyticsTracker2
import core.app.shared.databinding.ParentHomeBinding
import app.core.main.databinding.ToolbarImageBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import core.app.main.ui.common.EmptyFragment
import core.app.main.ui.common.dynamic.DynamicFragment
import core.app.main.ui.common.profile.ProfileFragment
import app.ui.screens.profile.info.AttendanceFragment2
import app.ui.screens.profile.batches.LiveClassesFragment
import app.core.main.ui.common.sharing.BaseListener
import lib.app.core.ui.common.share.dialog.AppShareDialog
import lib.app.core.ui.common.share.AppShareCallback
import core.app.main.ui.common.store.ScreenFactory
import core.app.main.ui.common.store.StoreFragment
import co.valmera.app.ui.common.utils.ViewUtils
import app.ui.common.utils.adapter.BatchPagerAdapter
import app.core.main.ui.tutor.home.HomeScreensViewModel
import core.app.main.ui.tutor.home.batches.TutorBatchesFragment
import app.core.main.ui.tutor.tooltip.helper.TooltipHelper
import app.common.AppConstants
import app.core.main.util.AppLogger
import app.common.CrashLogger
import app.common.DeepLinkNavigator
import app.common.ImageUtils
import app.common.events.PlayerActionEvent
import app.core.main.util.result.ApiResult

import io.intercom.android.sdk.Intercom

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

/**
 * The activity implements the listener interfaces of its pages so they can call back into it; most
 * of these callbacks forward to whichever page the pager is currently showing.
 */
class HomeActivity : BaseHomeActivity(), TutorBatchesFragment.TutorBatchesListener, TimeTableFragment.OnFragmentInteractionListener,
    ChatsListFragment.FragmentInteractionListener, AttendanceFragment2.Listener, LiveClassesFragment.Listener,
    ProfileFragment.ProfileListener, BaseListener, AppShareCallback {

    /**
     * Shows coach-mark tooltips for toolbar icons. It is injected in initViewModel, so it cannot
     * be used before that runs.
     */
    @Inject
    lateinit var tooltipHelper: TooltipHelper
    /**
     * Set first in onCreate; every view lookup in this class goes through it.
     */
    lateinit var binding: ParentHomeBinding
    /**
     * Pager position of the last selected page. onPageSelected reads it before overwriting it, so
     * the tab being left can get its normal icon back. onSocketEvent compares against it so the
     * chats tab is not badged while it is already shown.
     */
    private var currentTabIndex = 0
    /**
     * Screen key of the tab to open first, taken from the PARAM_TAB_NAME extra or set by
     * notification handling; it is also passed to TutorBatchesFragment. Matching it against tab
     * screens ignores case.
     */
    var selectedScreen: String? = null
    lateinit var tutorHomeViewModel: HomeScreensViewModel
    /**
     * Tabs last passed to setupTabs, in display order; an index into it lines up with a pager page
     * and a menu item. It stays null until the tabs result arrives, which several methods check
     * before use.
     */
    private var tabList: ArrayList<BottomTabs>? = null
    /**
     * Batch code from a batch-request notification payload, handed to the batches page when that
     * page is created.
     */
    private var batchCode: String? = null
    /**
     * Chat message from a new-message notification, handed to the chats page when that page is
     * created.
     */
    private var pendingMessage: DbMessage? = null


    /**
     * Runs whenever the pager settles on a page, whether from a swipe or from a bottom-bar
     * selection moving the pager.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(position: Int) {}

            @SuppressLint("RestrictedApi")
            override fun onPageSelected(position: Int) {
                // currentTabIndex still holds the page being left at this point, so its plain
                // imageUrl icon is reloaded before the index moves; onBottomNavItemSelected loads
                // the selected icon for the new tab. For example, moving from page 0 to page 2
                // resets tab 0's icon, then currentTabIndex becomes 2.
                val tabs = getBottomTabs()
                if (tabs != null)
                    loadTabIcon(tabs[currentTabIndex].imageUrl, AppConstants.BottomTabScreen.getInstance(tabs[currentTabIndex].screen).value)
                currentTabIndex = position
                // Every page switch refreshes the batches and chats pages and clears any search
                // text.
                refreshVisibleFragments()
                clearSearch()
                // Pages are treated as BaseFragment here so the data-loading checks at the end of
                // this handler can run.
                val baseFragment = pagerAdapter.getItem(position) as BaseFragment
                tutorHomeViewModel.isFabHidden()
                // Every page except the dynamic one pauses playback, so media started on the
                // dynamic page does not keep running behind other tabs.
                if (baseFragment !is DynamicFragment) {
                    (applicationContext as ValmeraApplication).eventTracker.send(
                        PlayerActionEvent(
                            AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null
                        )
                    )
                }
                // Landing on a tab clears its badge, such as the chat badge set by onSocketEvent.
                showTabBadge(currentTabIndex, false)
                // The branches below decide per page type whether the floating button shows and
                // which click event is tracked; a page type not listed leaves the button as it
                // was.
                if (baseFragment as Fragment is TutorBatchesFragment) {
                    // The create button shows only to a tutor who may create batches.
                    if (!tutorHomeViewModel.canCreateBatch() || tutorHomeViewModel.isFabHidden()) {
                        findViewById<FloatingActionButton>(ViewIds.fab_home).hide()
                    } else {
                        findViewById<FloatingActionButton>(ViewIds.fab_home).show()
                    }
                    if (tutorHomeViewModel.isAnalyticsEnabled()) {
                        Analytics.trackClick(this@HomeActivity, "Batch nav Click")
                    }
                } else if (baseFragment is ChatsListFragment) {
                    // The chats page also registers its filter, and a chat-list-open event is sent
                    // each time it is selected.
                    baseFragment.registerChatFilter()
                    findViewById<FloatingActionButton>(ViewIds.fab_home).hide()
                    if (tutorHomeViewModel.isAnalyticsEnabled()) {
                        Analytics.trackClick(this@HomeActivity, "Chats nav Click")
                    }
                    sendChatListOpenEvent()
                } else if (baseFragment is DashboardFragment) {
                    baseFragment.setHomeTabListener()
                    findViewById<FloatingActionButton>(ViewIds.fab_home).hide()
                    if (tutorHomeViewModel.isAnalyticsEnabled()) {
                        Analytics.trackClick(this@HomeActivity, "Reports Nav Click")
                    }
                } else if (baseFragment is DynamicFragment) {
                    findViewById<FloatingActionButton>(ViewIds.fab_home).hide()
                    if (tutorHomeViewModel.isAnalyticsEnabled()) {
                        Analytics.trackClick(this@HomeActivity, "Home nav Click")
                    }
                } else if (baseFragment is ScreenFactory) {
                    findViewById<FloatingActionButton>(ViewIds.fab_home).hide()
                    if (tutorHomeViewModel.isAnalyticsEnabled()) {
                        Analytics.trackClick(this@HomeActivity, "Store nav Click")
                    }
                } else if (baseFragment is StoreFragment) {
                    findViewById<FloatingActionButton>(ViewIds.fab_home).hide()
                } else if (baseFragment is ProfileFragment) {
                    findViewById<FloatingActionButton>(ViewIds.fab_home).hide()
                } else if (baseFragment is TimeTableFragment) {
                    // The timetable page always shows the button, which onDrawerMenuClicked routes
                    // to creating an event.
                    findViewById<FloatingActionButton>(ViewIds.fab_home).show()
                    if (tutorHomeViewModel.isAnalyticsEnabled()) {
                        Analytics.trackClick(this@HomeActivity, "Timetable nav Click")
                    }
                }
                // Pages load lazily: data is fetched the first time a page is selected, and only
                // once the fragment is attached, since loading needs a live fragment.
                if (!baseFragment.isDataLoaded() && baseFragment.isAdded) {
                    baseFragment.loadData()
                }
            }
        }


    override fun getBottomTabs(): ArrayList<BottomTabs>? {
        return tabList
    }

    /**
     * Called from setupTabs; the stored list is what navigation, icon and badge lookups index
     * into.
     */
    override fun setBottomTabs(list: ArrayList<BottomTabs>?) {
        this.tabList = list
    }

    /**
     * Null data does nothing. Before showing, the data gets event data built from its own event
     * name, and this activity is passed as the share callback.
     */
    fun showAppSharingDialog(data: AppSharingData?) {
        if (data != null) {
            data.setEventData(CleverTapEventData(data.getEventName(), null))
            AppShareDialog.create(this, data, this).show()
        }
    }

    /**
     * A coach mark qualifies only with non-empty text, a non-empty CTA and a positive
     * visibilityCount. The first showing happens whenever the stored count is zero; later showings
     * need the count to stay below visibilityCount and the stored date to differ from today, so at
     * most one a day. Example: with visibilityCount 3, a mark first shown on day one shows again
     * on day two and day three, then stops.
     */
    fun showCoachMarkIfNeeded(item: ToolbarItem, view: ImageView) {
        val coachMark = item.coachMark ?: return
        if (coachMark.coachMarkText != null && coachMark.coachMarkText.isNotEmpty() && coachMark.ctaText != null && coachMark.ctaText.isNotEmpty()
            && coachMark.visibilityCount != null && coachMark.visibilityCount != 0 && coachMark.visibilityCount > 0
        ) {
            // Dates are kept as dd/MM/yyyy strings in a fixed locale, so the same-day check is
            // plain string equality.
            val lastShownDate = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())
            if (tutorHomeViewModel.coachMarkPrefs.shownCount == 0) {
                showCoachMark(item, view)
                val format = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())
                // viewModel returns tutorHomeViewModel, so this updates the same prefs object as
                // the other branch.
                viewModel.coachMarkPrefs.shownCount = viewModel.coachMarkPrefs.shownCount + 1
                tutorHomeViewModel.coachMarkPrefs.lastShownDate = format
                Log.d("shown_counter", "shown :" + tutorHomeViewModel.coachMarkPrefs.shownCount)
            } else if (tutorHomeViewModel.coachMarkPrefs.shownCount < coachMark.visibilityCount && tutorHomeViewModel.coachMarkPrefs.lastShownDate != lastShownDate) {
                showCoachMark(item, view)
                tutorHomeViewModel.coachMarkPrefs.shownCount = tutorHomeViewModel.coachMarkPrefs.shownCount + 1
                tutorHomeViewModel.coachMarkPrefs.lastShownDate = lastShownDate
            }
        }
    }

    /**
     * Forwards the coach mark's secondary action to the saved toolbar item's deeplink.
     */
    override fun onSecondaryAction() {
        openSecondaryScreen()
    }

    /** The toolbar item whose coach mark is showing. */
    private var coachMarkItem: ToolbarItem? = null

    /** A coach mark's call to action opens the screen of the toolbar item it points at. */
    private fun openSecondaryScreen() {
        // Does nothing if no coach mark has been shown yet or its item has no deeplink.
        coachMarkItem?.deeplink?.let { openDeeplink(it) }
    }

    /**
     * Permission lookup is delegated to the view model.
     */
    override fun getPermissionRequests(vararg permissions: String): Array<PermissionEnum> = tutorHomeViewModel.requestPermissions(*permissions)

    /**
     * Must run before any use of tutorHomeViewModel or tooltipHelper; onCreate calls it right
     * after the layout is set. The view model comes from an activity-scoped provider, so the same
     * instance survives configuration changes.
     */
    fun initViewModel() {
        tutorHomeViewModel = ViewModelProvider(this, vmFactory)[HomeScreensViewModel::class.java]
        activityComponent.inject(this)
    }

    /**
     * Each LiveData is observed with this activity as lifecycle owner, so callbacks stop after
     * destruction and a value posted earlier is delivered on subscription. The handlers are
     * companion functions that receive the activity explicitly.
     */
    private fun observeHomeViewModel() {
        tutorHomeViewModel.bottomTabsLiveData.observe(this) { r -> onTabsResult(this, r) }
        tutorHomeViewModel.toolbarItemsLiveData.observe(this) { r -> onToolbarItemsResult(this, r) }
        tutorHomeViewModel.categoryFlagLiveData.observe(this) { flag -> onCategoryFlagChanged(this, flag) }
        tutorHomeViewModel.appSharingLiveData.observe(this) { r -> onAppSharingResult(this, r) }
        tutorHomeViewModel.tabIndexLiveData.observe(this) { r -> onTabIndexResult(this, r) }
        tutorHomeViewModel.surveyHashLiveData.observe(this) { hash -> onSurveyHashReceived(this, hash) }
        tutorHomeViewModel.deeplinkLiveData.observe(this) { model -> onDeeplinkResult(this, model) }
    }

    /**
     * Called at the end of setupTabs, after the adapter is attached. It wires pager swipes to
     * pageChangeListener and bar taps to onBottomNavItemSelected, then brings both in line with
     * the current page.
     */
    fun setupNavigation() {
        binding.viewPagerHome.addOnPageChangeListener(pageChangeListener)
        // An initial screen means a tab chosen by extras or by a notification. Its selection is
        // posted, and a PARAM_BATCH_CODE extra also selects that batch in the view model.
        if (selectedScreen != null) {
            navigateToInitialTab()
            if (intent.hasExtra("PARAM_BATCH_CODE")) {
                val batchCodeFromNotification = intent.getStringExtra("PARAM_BATCH_CODE")
                if (ViewUtils.isNotNullOrEmpty(batchCodeFromNotification))
                    tutorHomeViewModel.selectBatch(batchCodeFromNotification)
            }
        }

        binding.bottomView.setOnNavigationItemSelectedListener { item ->
            onBottomNavItemSelected(this@HomeActivity, item)
        }
        // The listener only sees later page changes, so when the pager already sits past page 0
        // its page-selected handling is run here directly.
        if (binding.viewPagerHome.currentItem > 0)
            pageChangeListener.onPageSelected(binding.viewPagerHome.currentItem)
        // Marks the bar item of the current page as selected, mapping the tab's screen to the same
        // menu id setupTabs gave it.
        val current = getBottomTabs()?.get(binding.viewPagerHome.currentItem)
        if (current != null) {
            binding.bottomView.selectedItemId = AppConstants.BottomTabScreen.getInstance(current.screen).value
        }

    }

    override fun getBindingInstance(): ParentHomeBinding {
        return binding
    }

    /**
     * Shown as a dialog fragment under its own tag.
     */
    fun showUpgradePro() {
        UpgradeProTutorFragment().show(supportFragmentManager, UpgradeProTutorFragment.TAG)
    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return tutorHomeViewModel.organizationDetails
    }

    override fun getTagArray(vararg tags: String): Array<PermissionEnum> = CrashLogger.toPermissionArray(*tags)


    /**
     * True only while the chats page is the visible page.
     */
    override fun isApiWorkPending(): Boolean {
        return (pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment) is ChatsListFragment
    }

    /**
     * Records the item first so a later secondary action opens its deeplink, then shows the
     * tooltip below the icon. The helper receives the shared coach-mark prefs, the visibilityCount
     * and this activity as its listener.
     */
    fun showCoachMark(item: ToolbarItem, view: ImageView) {
        val coachMark = item.coachMark ?: return
        coachMarkItem = item
        if (coachMark.coachMarkText != null && coachMark.ctaText != null && coachMark.visibilityCount != null) {
            tooltipHelper.showTooltip(
                view,
                coachMark.coachMarkText,
                coachMark.ctaText,
                Gravity.BOTTOM,
                tutorHomeViewModel.coachMarkPrefs,
                coachMark.visibilityCount,
                this
            )
        }
    }

    /**
     * index is a menu position, which lines up with the tab list. The badge is created on demand
     * and hiding only toggles its visibility, so the badge object stays attached.
     */
    private fun showTabBadge(index: Int, show: Boolean) {
        val itemId = binding.bottomView.menu.getItem(index).itemId
        binding.bottomView.getOrCreateBadge(itemId).setVisible(show)
        binding.bottomView.getOrCreateBadge(itemId).setBackgroundColor(Color.GREEN)
    }

    /**
     * Adds one toolbar icon per item with a non-empty iconUrl, in list order; items without an
     * icon are skipped. Each icon opens its item's deeplink on tap and may show a coach mark
     * straight away.
     */
    fun addToolbarItems(list: ArrayList<ToolbarItem>?) {
        if (list.isNullOrEmpty()) return

        list.forEach { item ->
            if (item.iconUrl.isNullOrEmpty()) return@forEach

            // This local binding shadows the activity's, hence this.binding when adding the view
            // to the toolbar container.
            val binding = ToolbarImageBinding.inflate(LayoutInflater.from(this))
            val imageView = binding.toolbarImage
            ImageUtils.loadImage(imageView, item.iconUrl)

            this.binding.toolbarContainer.addView(binding.root)

            imageView.setOnClickListener { view ->
                onToolbarItemClicked(item, this, view)
            }
            showCoachMarkIfNeeded(item, imageView)
        }
    }

    /**
     * Loads the image as a 48-pixel bitmap and sets it as the icon of the menu item with tabId.
     * findItem returns null when no item has that id, so a tab that never got a menu item is
     * ignored.
     */
    private fun loadTabIcon(url: String?, tabId: Int) {
        Glide.with(baseContext)
            .applyDefaultRequestOptions(RequestOptions().override(48))
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(placeholder: Drawable?) {
                    super.onLoadFailed(placeholder)
                    Glide.with(baseContext)
                        .asBitmap()
                        .load(url?.replace("https://", "http://"))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                binding.bottomView.menu.findItem(tabId)?.icon = BitmapDrawable(resources, resource)
                            }
                        })
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    binding.bottomView.menu.findItem(tabId)?.icon = BitmapDrawable(resources, resource)
                }
            })
    }

    /**
     * Opens the category screen once per app process: the application-wide first-launch flag is
     * cleared before starting, so later calls, including repeat flag emissions, do nothing.
     */
    fun openCategoryIfPending() {
        if ((application as ValmeraApplication).isFirstLaunch) {
            (application as ValmeraApplication).isFirstLaunch = false
            startActivity(Intent(this, CategoryActivity::class.java))
        }
    }

    /**
     * Reads launch extras before tabs are built. An explicit PARAM_TAB_NAME wins and ends the
     * method; otherwise the type extra picks a notification action. Some actions only set state
     * that setupTabs later passes to new fragments, while others open a screen or panel at once.
     * Any exception is logged and swallowed, so a malformed payload does not stop the activity
     * from starting.
     */
    @SuppressLint("RtlHardcoded")
    override fun setupBottomNavigation() {
        try {
            if (intent != null) {
                selectedScreen = intent.getStringExtra("PARAM_TAB_NAME")
                if (!TextUtils.isEmpty(selectedScreen)) {
                    return
                }

                // Without a type extra this is a normal launch and nothing more is read.
                val notificationType = intent.getStringExtra("type") ?: return
                when (notificationType) {
                    AppConstants.NotificationType.BATCH_REQUEST.value -> {
                        // The payload is a JSON string; optString gives an empty string when
                        // batchCode is missing. selectedScreen becomes the students screen tag,
                        // which is passed on to the batches page.
                        intent.getStringExtra("param_json_object")?.let {
                            val jsonObject = JSONObject(it)
                            batchCode = jsonObject.optString("batchCode")
                        }
                        selectedScreen = StudentsFragment.TAG
                    }
                    AppConstants.NotificationType.SMS_REMINDER.value -> {
                        onSmsRechargeClick()
                    }
                    AppConstants.NotificationType.FEES_PAID_ONLINE.value -> {
                        openLiveSmsRecharge()
                    }
                    AppConstants.NotificationType.PREMIUM_EXPIRY_REMIND.value -> {
                        // Opens the side drawer from the left edge, which is why the RtlHardcoded
                        // lint check is suppressed.
                        binding.drawerLayout.openDrawer(Gravity.LEFT)
                    }
                    AppConstants.NotificationType.HELP_SUPPORT.value -> {
                        // Both support types open the support messenger, the chat type with an
                        // empty message composer.
                        Intercom.client().displayMessenger()
                    }
                    AppConstants.NotificationType.HELP_SUPPORT_CHAT.value -> {
                        Intercom.client().displayMessageComposer("")
                    }
                    AppConstants.ChatNotificationType.NEW_MESSAGE.value -> {
                        // The parcelled message is kept for the chats page, and the chats tab
                        // becomes the initial screen.
                        pendingMessage = intent.getParcelableExtra("param_message")
                        selectedScreen = AppConstants.TabName.CHATS.value
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.log("Handle notification ERROR : ")
            CrashLogger.logException(e)
        }
    }

    /**
     * The base class works through viewModel. It is the same instance as tutorHomeViewModel, so it
     * is only valid after initViewModel.
     */
    override val viewModel: HomeScreensViewModel
        get() = tutorHomeViewModel

    /**
     * Profile callbacks only reach the profile page while it is the visible page; otherwise they
     * are dropped.
     */
    override fun onScreenNameChanged(name: String) {
        val baseFragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        if (baseFragment is ProfileFragment) {
            baseFragment.updateScreenName(name)
        }
    }

    override fun onTabVisibilityChanged(isVisible: Boolean) {
        val baseFragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        if (baseFragment is ProfileFragment) {
            baseFragment.updateVisibility(isVisible)
        }
    }

    /**
     * Order matters: the binding must exist before initViewModel and setupViews, and the view
     * model must exist before data is requested. Observers are attached last; LiveData still
     * delivers the latest value on subscription, so a result posted in between is not lost.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ParentHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViewModel()

        setupViews()
        setupIntercom()
        // A survey hash in the launch extras goes through the same checks as one arriving from the
        // view model.
        if (intent.hasExtra("PARAM_SURVEY_HASH") && !TextUtils.isEmpty(intent.getStringExtra("PARAM_SURVEY_HASH"))) {
            handleSurveyHash(intent.getStringExtra("PARAM_SURVEY_HASH"))
        }

        tutorHomeViewModel.fetchInitialData()
        openFreeResourcesIfNeeded()
        observeHomeViewModel()
    }

    /**
     * These lifecycle hooks send player commands through the app's event tracker: pause on pause
     * and destroy, resume on resume, stop on stop, so media follows the activity's visibility.
     */
    override fun onDestroy() {
        super.onDestroy()
        (applicationContext as ValmeraApplication).eventTracker.send(
            PlayerActionEvent(
                AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null
            )
        )
    }

    override fun onPause() {
        super.onPause()
        (applicationContext as ValmeraApplication).eventTracker.send(
            PlayerActionEvent(
                AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null
            )
        )
    }

    override fun onResume() {
        super.onResume()
        (applicationContext as ValmeraApplication).eventTracker.send(
            PlayerActionEvent(
                AppConstants.PlayerAction.PLAYER_ACTION_RESUME, null
            )
        )
    }

    override fun onStop() {
        super.onStop()
        (applicationContext as ValmeraApplication).eventTracker.send(
            PlayerActionEvent(
                AppConstants.PlayerAction.PLAYER_ACTION_STOP, null
            )
        )
    }

    /**
     * Builds the pager pages and bar items from the tab list, then attaches the adapter and
     * navigation; a null list does nothing. Pages the fragment manager already holds, for example
     * after recreation, are reused, and others are created by screen key, with unknown keys
     * getting an empty page. The bar holds at most five items, and any tab past the fifth gets a
     * page but no menu item.
     */
    fun setupTabs(list: ArrayList<BottomTabs>?, model: FixedModel?) {
        if (list == null) return
        setBottomTabs(list)
        val menu = binding.bottomView.menu
        var fragment: Fragment? = null
        // The existing fragment is looked up at the position the adapter reports for this screen
        // name before a new one is made.
        list.forEach { info ->
            fragment = BatchPagerAdapter.findFragment(
                supportFragmentManager, binding.viewPagerHome.id, pagerAdapter.getPositionForName(info.screen)
            )
            if (fragment == null) {
                when (info.screen) {
                    "SCREEN_BATCHES" -> {
                        // batchCode, selectedScreen and pendingMessage must already be set by
                        // setupBottomNavigation, since they are only read when these pages are
                        // created.
                        fragment = TutorBatchesFragment.newInstance(batchCode, selectedScreen)
                    }
                    "SCREEN_CHATS" -> {
                        fragment = ChatsListFragment.newInstanceWithMessage(pendingMessage)
                    }
                    "SCREEN_GROW" -> {
                        fragment = DynamicFragment.newInstance(info.query, model, false)
                    }
                    "SCREEN_HOME" -> {
                        fragment = DynamicFragment.newInstance(info.query, model, false, info.screen)
                    }
                    "SCREEN_PROFILE" -> {
                        fragment = ProfileFragment.newInstance(tutorHomeViewModel.loggedInUser.id, "")
                    }
                    "SCREEN_REPORTS" -> {
                        fragment = DashboardFragment.newInstance()
                    }
                    "SCREEN_TIMETABLE" -> {
                        fragment = TimeTableFragment.newInstance()
                    }
                    "SCREEN_STORE" -> {
                        // Store pages open the sub-tab named by PARAM_TAB_ID, or an empty id when
                        // the extra is absent.
                        val tabId = if (intent.hasExtra("PARAM_TAB_ID")) intent.getStringExtra("PARAM_TAB_ID") else ""
                        fragment = ScreenFactory.newInstance(info.query, tabId, false)
                    }
                    "SCREEN_STORE_OLD" -> {
                        val tabId = if (intent.hasExtra("PARAM_TAB_ID")) intent.getStringExtra("PARAM_TAB_ID") else ""
                        fragment = tabId?.let {
                            StoreFragment.newInstance(it)
                        }
                    }
                    else -> {
                        fragment = EmptyFragment()
                    }
                }
            }
            // Pages are added in list order, so pager position equals list index.
            pagerAdapter.addFragment(fragment, info.screen)
            if (menu.size() < 5) {
                // Menu ids come from the tab's screen, so lookups by screen and by item id agree.
                // Only the first item added starts with the selected icon, because the bar begins
                // on it.
                menu.add(0, AppConstants.BottomTabScreen.getInstance(info.screen).value, 0, info.name).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                loadTabIcon(
                    if (menu.size() == 1)
                        info.selectedImageUrl
                    else
                        info.imageUrl, AppConstants.BottomTabScreen.getInstance(info.screen).value
                )
                // A highlighted tab gets a green badge, found by its position in the stored list.
                if (ViewUtils.isTrue(info.isHighlighted)) {
                    highlightTab(info)
                }
            }
        }

        // Tabs marked new get an extra badge view inside their bar item; the bar's first child
        // holds one item view per menu item, indexed like the tab list.
        list.forEachIndexed { index, bottomTabs ->
            if (bottomTabs.isNew == AppConstants.YesNo.YES.value) {
                val bottomNavigationMenuView = binding.bottomView.getChildAt(0) as BottomNavigationMenuView
                val itemView =
                    bottomNavigationMenuView.getChildAt(index) as BottomNavigationItemView

                // The view is inflated against the item view without attaching, then added, so its
                // layout params come from that parent.
                itemView.addView(
                    LayoutInflater.from(this)
                        .inflate(co.valmera.stdy.R.layout.view_new_badge, itemView, false)
                )
            }
        }

        // The adapter is attached only after every page is added, so the pager sees the full
        // count.
        binding.viewPagerHome.adapter = pagerAdapter
        // Keeping every page within the offscreen limit means no page is destroyed on swipe, so
        // loaded state persists across tab switches.
        binding.viewPagerHome.offscreenPageLimit = pagerAdapter.count
        binding.tabLayout.setupWithViewPager(binding.viewPagerHome)
        setupNavigation()
        // When the starting page is one of these screens, the floating button is hidden here.
        when (list[binding.viewPagerHome.currentItem].screen) {
            "SCREEN_STORE" -> {
                binding.fab.hide()
            }
            "SCREEN_STORE_OLD" -> {
                binding.fab.hide()
            }
            "SCREEN_GROW" -> {
                binding.fab.hide()
            }
            "SCREEN_HOME" -> {
                binding.fab.hide()
            }
            "SCREEN_PROFILE" -> {
                binding.fab.hide()
            }
        }
        try {
            // The starting page loads its data here. The as? cast yields null for a page that is
            // not a BaseFragment, which is then skipped, and any exception is logged.
            val baseFragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as? BaseFragment
            if (baseFragment != null && baseFragment.isAdded) {
                baseFragment.loadData()
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Runs the current page's primary action: adding a batch, creating a timetable event, or
     * calling onDetachHook on the chats page. fromScreen records which page it came from; other
     * pages send the tab event with no dimensions.
     */
    override fun onDrawerMenuClicked() {
        try {
            val customDimens = HashMap<String, Any>()
            val currentFragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem)
            when (currentFragment) {
                is TutorBatchesFragment -> {
                    customDimens["fromScreen"] = "BATCHES"
                    currentFragment.onFabClicked()
                    if (tutorHomeViewModel.isAnalyticsEnabled()) {
                        AnalyticsTracker2.trackEvent(hashMapOf<String, Any>("ACTION" to "Batch add icon click"), this)
                    }
                }

                is TimeTableFragment -> {
                    customDimens["fromScreen"] = "TIMETABLE"
                    currentFragment.onCreateEventClicked()
                }
                is ChatsListFragment -> {
                    customDimens["fromScreen"] = "CHAT"
                    currentFragment.onDetachHook()
                }
                is DynamicFragment -> {
                    customDimens["fromScreen"] = "HOME"
                }
            }

            Analytics.trackTabEvent(this, customDimens)
        } catch (e: java.lang.Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun onPermissionAccepted() {
        tutorHomeViewModel.acceptPermissions()
    }

    /**
     * Index 0 opens batch details from the launch extras; any other index selects the home tab.
     */
    fun selectTabByIndex(index: Int) {
        if (index == 0) {
            openBatchDetailsFromIntent()
        } else {
            selectedScreen = "SCREEN_HOME"
            navigateToInitialTab()
        }
    }

    /**
     * Survey status is fetched only for a hash that is not blank after trimming characters up to
     * the space, on API 21 or later, and when the view model agrees it should be fetched.
     */
    fun handleSurveyHash(hash: String?) {
        if (hash != null) {
            if (hash.trim { it <= ' ' }.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && tutorHomeViewModel.shouldFetchSurvey(hash)
            ) {
                fetchSurveyStatus(hash)
            }
        }
    }

    /**
     * Opens batch details through the deeplink navigator when PARAM_BATCH_CODE is present, on the
     * PARAM_BATCH_TAB_NAME tab or OVERVIEW by default, with an optional video id.
     */
    fun openBatchDetailsFromIntent() {
        val batchCodeExtra = intent.getStringExtra("PARAM_BATCH_CODE")
        var tabName = intent.getStringExtra("PARAM_BATCH_TAB_NAME")
        val videoId = intent.getStringExtra("PARAM_VIDEO_ID")
        if (TextUtils.isEmpty(tabName)) {
            tabName = "OVERVIEW"
        }
        if (!TextUtils.isEmpty(batchCodeExtra)) {
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "SCREEN_BATCH_DETAILS"
            deeplinkModel.paramOne = batchCodeExtra
            deeplinkModel.paramTwo = tabName
            deeplinkModel.paramThree = videoId
            DeepLinkNavigator.navigate(this, deeplinkModel, null)
        }
    }

    /**
     * Without tabs there is nothing to match against, so the attempt is logged and dropped. The
     * selection is posted to the pager's message queue so it runs after the current call, once the
     * menu and adapter built in setupTabs are in place.
     */
    fun navigateToInitialTab() {
        val list = getBottomTabs()
        if (list == null) {
            CrashLogger.logException(Exception("Error: Can't navigate to specific tab as tabs are empty"))
            return
        }
        binding.viewPagerHome.post { selectTabFromList(list, this) }
    }

    /**
     * A PARAM_ACTIVITY_NAME of SCREEN_MATERIAL, in any letter case, opens the free resources
     * screen with the tab and video extras.
     */
    fun openFreeResourcesIfNeeded() {
        val activityName = intent.getStringExtra("PARAM_ACTIVITY_NAME")
        if (activityName != null && activityName.equals("SCREEN_MATERIAL", true)) {
            FreeResourcesActivity.start(
                this,
                intent.getStringExtra("PARAM_TAB_NAME"),
                intent.getStringExtra("PARAM_VIDEO_ID")
            )
        }
    }

    /**
     * Builds the survey request from the hash and the user info, then fetches it on a background
     * task. An open collector stores a feedback fragment in the application-wide field and starts
     * the survey screen with the hash; a closed collector or a null result clears that field.
     * Missing JSON keys raise JSONException, which is printed and leaves the field unchanged.
     */
    fun fetchSurveyStatus(hash: String) {
        val userInfoJson = SMNetworkUtils.buildURL(hash, buildUserInfoJson())
        @Suppress("DEPRECATION")
        object : RetrieveSPageTask() {
            override fun onPostExecute(result: JSONObject?) {
                try {
                    if (result != null) {
                        val jsonObject: JSONObject = result.getJSONObject("survey_status")
                        val html: String = result.getString("html")
                        if (!jsonObject.getBoolean("collector_closed")) {
                            ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance(userInfoJson, html, true)
                            val intent: Intent = Intent(this@HomeActivity, SMSurveyActivity::class.java)
                                .putExtra(
                                    "PARAM_SURVEY_MONKEY_HASH",
                                    hash,
                                )
                            startActivity(intent)
                        } else {
                            ValmeraApplication.feedbackFragment = null
                        }
                    } else {
                        ValmeraApplication.feedbackFragment = null
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }.execute(userInfoJson)
    }

    /**
     * Each field is put in its own try, so a field that fails is left out without losing the rest.
     */
    fun buildUserInfoJson(): JSONObject {
        var loggedInUser: UserBaseModel? = null
        try {
            loggedInUser = tutorHomeViewModel.loggedInUser
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonObject = JSONObject()
        try {
            // With no user, calling toString on the null id gives the string "null".
            jsonObject.put("userId", loggedInUser?.id.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            jsonObject.put("email", loggedInUser?.email.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // org.json's put with a null value removes the key, so orgCode is left out when there
            // are no organization details.
            jsonObject.put("orgCode", tutorHomeViewModel.organizationDetails?.orgCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            jsonObject.put("orgId", tutorHomeViewModel.organizationDetails?.orgId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            jsonObject.put("isTutorPremium", (if (tutorHomeViewModel.isTutorPremium) 1 else 0).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Unknown or missing user types fall back to TUTOR.
            var userTypeStr = "TUTOR"
            when (loggedInUser?.type) {
                AppConstants.UserRole.STUDENT.value -> {
                    userTypeStr = "STUDENT"
                }
                AppConstants.UserRole.PARENT.value -> {
                    userTypeStr = "PARENT"
                }
                AppConstants.UserRole.TUTOR.value -> {
                    userTypeStr = "TUTOR"
                }
            }
            jsonObject.put("userType", userTypeStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Drops the first three characters of the mobile number, e.g. "ABC1234567" becomes
            // "1234567". A shorter number throws, the exception is caught and phoneNo is left out;
            // a null number also leaves it out.
            jsonObject.put("phoneNo", loggedInUser?.mobile?.substring(3))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Records an analytics event carrying the app version under CT_APP_VERSION; failures are
     * logged, not thrown.
     */
    fun openMarketingCollateral() {
        try {
            val hashMap = hashMapOf<String, Any>()
            hashMap["CT_APP_VERSION"] = "1.4.31.5"
            Analytics.trackEvent(
                this,
                hashMap
            )
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Visits every page from position 0 to count − 1: the batches page refreshes, the chats page
     * reloads when its search is empty, and the timetable page gets doNothing. An empty adapter
     * does nothing, and any exception is logged.
     */
    override fun refreshVisibleFragments() {
        try {
            val pagerAdapterCount = pagerAdapter.count
            if (pagerAdapterCount > 0) {
                var index = 0
                while (true) {
                    val nextIndex = index + 1
                    val nextFragment = pagerAdapter.getItem(index)
                    when (nextFragment) {
                        is TutorBatchesFragment -> {
                            nextFragment.refreshData()
                        }

                        is ChatsListFragment -> {
                            nextFragment.reloadIfSearchEmpty()
                        }

                        is TimeTableFragment -> {
                            nextFragment.doNothing()
                        }
                    }
                    // The loop ends after the last index; with 3 pages it visits 0, 1 and 2, then
                    // returns.
                    if (nextIndex >= pagerAdapterCount) {
                        return
                    }
                    index = nextIndex
                }
            }
        } catch (e: java.lang.Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Shows a green badge on the menu item at the tab's position in the stored list; without a
     * stored list it returns.
     */
    fun highlightTab(tabs: BottomTabs) {
        val bottomTabs = getBottomTabs()
        val index = bottomTabs?.indexOf(tabs) ?: return
        binding.bottomView.apply {
            val badgeDrawable = this.getOrCreateBadge(menu.getItem(index).itemId)
            badgeDrawable.setVisible(true)
            badgeDrawable.setBackgroundColor(Color.GREEN)
        }
    }

    /**
     * A socket event whose context is chat and whose type is message, both compared ignoring case,
     * badges the chats tab unless that tab is the one being shown.
     */
    override fun onSocketEvent(evt: GlobalSocketEvent?) {
        super.onSocketEvent(evt)
        if (evt != null && evt.context != null && evt.context.equals("chat", ignoreCase = true) && evt.type != null && evt.type.equals("message", ignoreCase = true)) {
            val tabIndex: Int? = getBottomTabs()?.let { getTabIndex("SCREEN_CHATS", it) }
            if (tabIndex != null && tabIndex != currentTabIndex)
                showTabBadge(tabIndex, true)
        }
    }

    /**
     * These helpers take the activity as a parameter and reach its state through it.
     */
    companion object {
        /**
         * Finds the first tab whose screen matches selectedScreen ignoring case, and a
         * SCREEN_STORE request with no such tab falls back to the last SCREEN_STORE_OLD tab. The
         * match is applied only if its position has a menu item; setting selectedItemId acts like
         * a tap, so it runs onBottomNavItemSelected and moves the pager.
         */
        private fun selectTabFromList(list: ArrayList<BottomTabs>, activity: HomeActivity) {
            if (list.isNotEmpty()) {
                var field = list.indexOfFirst { it.screen != null && it.screen.equals(activity.selectedScreen, true) }
                if (field == -1 && activity.selectedScreen.equals("SCREEN_STORE", true)) {
                    field = list.indexOfLast { it.screen != null && it.screen.equals("SCREEN_STORE_OLD", true) }
                }
                if (field != -1 && field < activity.binding.bottomView.menu.size()) {
                    activity.binding.bottomView.selectedItemId = AppConstants.BottomTabScreen.getInstance(list[field].screen).value
                }
            }
        }

        /**
         * Navigates to the item's deeplink if it has one; a SCREEN_MARKETING_COLLATERAL deeplink
         * also records the analytics event.
         */
        private fun onToolbarItemClicked(toolbarItem: ToolbarItem, activity: HomeActivity, view: View?) {
            val deeplinkModel = toolbarItem.deeplink
            deeplinkModel?.let { DeepLinkNavigator.navigate(activity, it, null) }
            deeplinkModel?.screen?.let {
                if (it == "SCREEN_MARKETING_COLLATERAL") {
                    activity.openMarketingCollateral()
                }
            }
        }

        /**
         * Maps the menu item id back to its screen, moves the pager to that screen's page with
         * animation, loads the tab's selected icon and records a screen view. Returning true lets
         * the bar mark the item as selected.
         */
        private fun onBottomNavItemSelected(activity: HomeActivity, menuItem: MenuItem): Boolean {
            val customDimens = HashMap<String, Any>()
            val type = AppConstants.BottomTabScreen.getInstance(menuItem.itemId)
            activity.binding.viewPagerHome.setCurrentItem(activity.pagerAdapter.getPositionForName(type.getName()), true)
            activity.getBottomTabs()
                ?.firstOrNull { model -> model.screen != null && model.screen == type.getName() }
                ?.let { model -> activity.loadTabIcon(model.selectedImageUrl, menuItem.itemId) }
            customDimens["tabName"] = type.getName()
            Analytics.screenView(activity, customDimens)
            return true
        }

        /**
         * Loading shows the spinner and both outcomes hide it. A success with tabs builds them,
         * keeping at most the first five, so seven tabs become the first five; the subscription
         * data is passed along. A success without tabs changes nothing more.
         */
        private fun onTabsResult(activity: HomeActivity, r: Resource<BottomTabsResponse?>) {
            when (r.status) {
                ResourceStatus.LOADING -> {
                    activity.showLoading()
                }
                ResourceStatus.SUCCESS -> {
                    activity.hideLoading()
                    val tabs = r.data?.data?.tabs ?: return
                    if (ViewUtils.isGreaterThan(tabs.size, 5)) {
                        activity.setupTabs(ArrayList(tabs.subList(0, 5)), (r.data as BottomTabsResponse).data?.subscription)
                    } else {
                        activity.setupTabs(tabs, (r.data as BottomTabsResponse).data?.subscription)
                    }
                }
                ResourceStatus.ERROR -> {
                    activity.hideLoading()
                }
                else -> {}
            }
        }



        /**
         * Failed toolbar results are ignored.
         */
        private fun onToolbarItemsResult(activity: HomeActivity, r: ApiResult<ArrayList<ToolbarItem>?>) {
            if (r.isSuccess) {
                activity.addToolbarItems(r.data)
            }
        }

        /**
         * Only an explicit true opens the category screen; false or null does nothing.
         */
        private fun onCategoryFlagChanged(activity: HomeActivity, isPanicModeEnabled: Boolean?) {
            if (isPanicModeEnabled == true) {
                activity.openCategoryIfPending()
            }
        }

        /**
         * Failed sharing results are ignored, and no dialog shows.
         */
        private fun onAppSharingResult(activity: HomeActivity, r: ApiResult<AppSharingData?>) {
            if (r.isSuccess) {
                activity.showAppSharingDialog(r.data)
            }
        }

        /**
         * A successful result is parsed as a tab index for selectTabByIndex; a null value is
         * skipped.
         */
        private fun onTabIndexResult(activity: HomeActivity, r: Resource<String?>) {
            when (r.status) {
                ResourceStatus.LOADING -> {
                    activity.showLoading()
                }
                ResourceStatus.SUCCESS -> {
                    activity.hideLoading()
                    r.data?.let {
                        activity.selectTabByIndex(Integer.parseInt(it))
                    }
                }
                ResourceStatus.ERROR -> {
                    activity.hideLoading()
                }
                else -> {}
            }
        }

        private fun onSurveyHashReceived(activity: HomeActivity, hash: String?) {
            activity.handleSurveyHash(hash)
        }

        /**
         * Deeplinks from the view model are followed with its extra values attached.
         */
        private fun onDeeplinkResult(activity: HomeActivity, deeplinkModel: DeeplinkModel) {
            DeepLinkNavigator.navigate(activity, deeplinkModel, activity.tutorHomeViewModel.deepLinkExtras)
        }
    }
}
