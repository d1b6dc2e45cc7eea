/*
 * Runs the student home screen: a ViewPager of tab fragments paired with a bottom navigation bar
 * that shows at most five of those tabs. onCreate builds the view model, asks it for the tab list
 * and observes its LiveData; a successful tab result reaches setupBottomTabs, which fills the
 * pager and menu, and then setupTabsAndListeners links the two so that a menu selection moves the
 * pager and a page change updates icons, the FAB and badges. A target screen taken from intent
 * extras or notification data is kept in screenName and batchCode and applied later by a posted
 * tab selection. The class also starts survey checks, the batch-code join dialog, deep links and
 * the app-sharing dialog, and sends player pause, resume and stop events as the activity's
 * lifecycle changes.
 */
package co.valmera.app.ui.student.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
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
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment
import co.valmera.stdy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.gson.Gson
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils
import app.analytics.Analytics
import app.shared.core.data.analytics.events.EventLogger
import core.app.shared.databinding.ParentHomeBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import core.app.main.ui.common.EmptyFragment
import core.app.main.ui.common.dynamic.DynamicFragment
import core.app.main.ui.common.store.StoreFragment
import core.app.main.ui.common.profile.ProfileFragment
import app.ui.screens.profile.info.AttendanceFragment2
import app.ui.screens.profile.batches.LiveClassesFragment
import lib.app.core.ui.common.share.AppShareCallback
import lib.app.core.ui.common.share.dialog.AppShareDialog
import core.app.main.ui.common.store.ScreenFactory
import co.valmera.app.ui.common.utils.ViewUtils
import app.ui.common.utils.adapter.BatchPagerAdapter
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog
import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener
import app.core.main.ui.tutor.home.HomeScreensViewModel
import core.app.main.ui.student.home.batches.StudentBatchesFragment
import app.common.AppConstants
import app.common.AppConstants.NotificationType
import app.common.AppConstants.PlayerAction
import app.common.AppConstants.YesNo
import app.common.AppConstants.BottomTabScreen
import app.common.AppConstants.UserRole
import app.common.AppSetup
import app.common.CrashLogger
import app.common.DeepLinkNavigator.DeeplinkNavigator
import rebus.permissionutils.PermissionEnum
import app.common.events.PlayerActionEvent
import app.core.main.util.result.ApiResult
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

class StudentHomeActivity : BaseHomeActivity(), StudentBatchesFragment.StudentBatchesListener, TimeTableFragment.OnFragmentInteractionListener, ChatsListFragment.FragmentInteractionListener, AttendanceFragment2.Listener, LiveClassesFragment.Listener, ProfileFragment.ProfileListener, AppShareCallback {

    /**
     * Set in initViewModel, which onCreate calls before any observer or tab setup reads it; the
     * viewModel override further down returns this same instance.
     */
    lateinit var studentHomeViewModel: HomeScreensViewModel
    lateinit var binding: ParentHomeBinding
    /**
     * Pending batch code for the screen to open. It is filled from a notification's JSON and
     * passed to StudentBatchesFragment when that tab's fragment is created.
     */
    @JvmField
    var batchCode: String? = null
    /**
     * Tab or screen name to open once tabs exist. It comes from the PARAM_TAB_NAME extra, from a
     * notification type, or is set to "SCREEN_HOME" by batch results. navigateToPendingTab matches
     * it against each tab's screen, ignoring case.
     */
    @JvmField
    var screenName: String? = null
    @JvmField
    var dbMessage: DbMessage? = null
    /**
     * Tabs as passed to setupBottomTabs, already capped at five by handleBottomTabsResult. Pager
     * positions and menu positions both follow this order.
     */
    @JvmField
    var bottomTabs: ArrayList<BottomTabs>? = null
    /**
     * Pager index of the last selected page. onPageSelected reads it before overwriting it so that
     * the page being left gets its unselected icon back.
     */
    @JvmField
    var currentTabIndex = 0

    companion object {
    }


    /**
     * The view model must exist before setupViews and the observers use it. fetchBottomTabs is
     * called before observing, which is harmless: LiveData hands its latest value to an observer
     * once the activity is active, so an early result is not lost.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ParentHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViewModel()
        setupViews()
        studentHomeViewModel.fetchBottomTabs()
        handleIntentExtras()
        observeViewModels()
    }

    /**
     * Each observer passes this activity into a private handler, so every response is processed on
     * the main thread while the activity is at least started.
     */
    private fun observeViewModels() {
        studentHomeViewModel.getBottomTabsLiveData()
            .observe(this) { result -> handleBottomTabsResult(this, result) }
        studentHomeViewModel.getCategoryFlagLiveData().observe(this) { status ->
            handleCategoryFlagChanged(this, status)
        }
        studentHomeViewModel.getToolbarItemsLiveData()
            .observe(this) { items -> handleToolbarItems(this, items) }
        studentHomeViewModel.getAppSharingLiveData().observe(this) { result ->
            handleAppSharingData(this, result)
        }
        studentHomeViewModel.getTabIndexLiveData()
            .observe(this) { result -> handleBatchCodeResult(this, result) }
        studentHomeViewModel.getSurveyHashLiveData()
            .observe(this) { hash -> handleSurveyHashChanged(this, hash) }
        studentHomeViewModel.getDeeplinkLiveData()
            .observe(this) { model -> handleDeeplinkReceived(this, model) }
    }

    /**
     * Guards run in order: a null or whitespace-only hash is ignored, devices below Lollipop are
     * skipped, and the view model decides whether this hash still needs fetching. Only then is the
     * survey page requested.
     */
    fun handleSurveyHash(surveyHash: String?) {
        if (surveyHash == null || surveyHash.trim { it <= ' ' }.isEmpty()) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        if (!studentHomeViewModel.shouldFetchSurvey(surveyHash)) return

        fetchSurvey(surveyHash)
    }

    fun initViewModel() {
        val viewModel =
            ViewModelProvider(this, vmFactory).get(HomeScreensViewModel::class.java)
        studentHomeViewModel = viewModel
        getActivityComponent().inject(this)
    }

    /**
     * onPause and onDestroy send a pause event, onResume a resume event and onStop a stop event,
     * so any player listening on the tracker follows the activity's visibility.
     */
    override fun onDestroy() {
        super.onDestroy()
        (applicationContext as ValmeraApplication).eventTracker.send(PlayerActionEvent(PlayerAction.PLAYER_ACTION_PAUSE, null))
    }

    override fun onPause() {
        super.onPause()
        (applicationContext as ValmeraApplication).eventTracker.send(PlayerActionEvent(PlayerAction.PLAYER_ACTION_PAUSE, null))
    }

    override fun onResume() {
        super.onResume()
        (applicationContext as ValmeraApplication).eventTracker.send(PlayerActionEvent(PlayerAction.PLAYER_ACTION_RESUME, null))
    }

    override fun onStop() {
        super.onStop()
        (applicationContext as ValmeraApplication).eventTracker.send(PlayerActionEvent(PlayerAction.PLAYER_ACTION_STOP, null))
    }

    /**
     * An explicit PARAM_TAB_NAME takes priority, and in that case notification extras are ignored.
     * Otherwise the "type" and "param_json_object" extras choose the pending screen and batch
     * code. A malformed JSON string throws from the JSONObject constructor; the outer catch logs
     * it and leaves the fields as they were.
     */
    override fun setupBottomNavigation() {
        try {
            intent?.apply {
                this@StudentHomeActivity.screenName = getStringExtra("PARAM_TAB_NAME")
                if (ViewUtils.isNotNullOrEmpty(screenName))
                    return
                val nType = getStringExtra("type")
                val notData = getStringExtra("param_json_object")
                if (nType != null && notData != null) {
                    when {
                        nType == NotificationType.BATCH_ANNOUNCEMENT.value -> {     //Batch Announcement
                            batchCode = JSONObject(notData).optString("batchCode")
                            screenName = AnnouncementHistoryFragment.TAG
                        }
                        nType == NotificationType.BATCH_ATTENDANCE.value
                                || nType == NotificationType.CLASS_FEEDBACK.value -> {     //Student Attendance
                            batchCode = JSONObject(notData).optString("batchCode")
                            screenName = StudentAttendanceFragment.TAG
                        }
                        nType == NotificationType.OFFLINE_PAY.value -> {
                            onPaymentsClick()
                        }
                        nType == NotificationType.TEST_MARKS.value -> { //Student Marks
                            batchCode = JSONObject(notData).optString("batchCode")
                            screenName = BatchDetailsTestsFragment.TAG
                        }
                        nType == NotificationType.BATCH_TEST.value -> {//Student Test
                            batchCode = JSONObject(notData).optString("batchCode")
                            screenName = BatchDetailsTestsFragment.TAG
                        }
                        // A timing notification keeps only the batch code and clears screenName,
                        // so no specific tab is selected for it.
                        nType == NotificationType.BATCH_TIMING.value -> {
                            batchCode = JSONObject(notData).optString("batchCode")
                            screenName = null
                        }
                        nType == NotificationType.RESOURCE_ADDED.value -> {
                            batchCode = JSONObject(notData).optString("batchCode")
                            screenName = ResourcesFragment.TAG
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppSetup.logError("Handle notification ERROR : ")
            e.printStackTrace()
        }
    }

    /**
     * Every tab gets a pager page, but only the first five get menu items. Menu item ids are
     * BottomTabScreen values, not positions. If a fragment for a tab's position is already
     * registered with the FragmentManager, as happens after the activity is recreated, it is
     * reused instead of being created again.
     */
    fun setupBottomTabs(tabs: ArrayList<BottomTabs>, fixed: FixedModel?) {
        bottomTabs = tabs
        val menu = binding.bottomView.menu
        tabs.forEach { tab ->
            val fragment = findPagerFragment(tab) ?: createFragment(tab, fixed)
            pagerAdapter.addFragment(fragment, tab.screen)

            // With five items already in the menu, the rest of the loop body is skipped for this
            // tab, but its page was already added just above.
            if (menu.size() >= 5) return@forEach

            menu.add(
                Menu.NONE,
                BottomTabScreen.getInstance(tab.screen).value,
                Menu.NONE,
                tab.name
            ).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // The first menu item added starts out selected, so it gets its selected icon; every
            // later item gets its normal icon. A null URL leaves the item without an icon.
            val icon = if (menu.size() == 1) tab.selectedImageUrl else tab.imageUrl
            icon?.let {
                loadTabIcon(
                    it,
                    BottomTabScreen.getInstance(tab.screen).value
                )
            }


            val bnv = binding.bottomView.getChildAt(0) as? BottomNavigationMenuView
            if (tab.isNew == YesNo.YES.value) {
                val newBadge = LayoutInflater.from(this)
                    .inflate(R.layout.view_new_badge, bnv, false)

                val itemView = bnv?.getChildAt(0) as? BottomNavigationItemView
                itemView?.addView(newBadge)
            }

            if (ViewUtils.isTrue(tab.isHighlighted)) {
                highlightTab(tab)
            }
        }

        binding.viewPagerHome.adapter = pagerAdapter
        // Setting the limit to the page count keeps every page alive. Code that walks all pages
        // through pagerAdapter.getItem, such as refreshFragments, relies on the fragments already
        // existing.
        binding.viewPagerHome.offscreenPageLimit = pagerAdapter.count
        binding.tabLayout.setupWithViewPager(binding.viewPagerHome)
        setupTabsAndListeners()
        // The FAB is hidden when the starting page is one of these screens. For any other screen
        // it keeps its current state until onPageSelected decides.
        bottomTabs?.let { tabList ->
            when (tabList[binding.viewPagerHome.currentItem].screen) {
                "SCREEN_PROFILE",
                "SCREEN_STORE_OLD",
                "SCREEN_STORE",
                "SCREEN_GROW",
                "SCREEN_HOME" -> binding.fab.hide()
                else -> { //nothing
                }
            }
        }
        // The listener added in setupTabsAndListeners does not cover the first page shown, so that
        // page's data is loaded here directly. Pages that are not a BaseFragment are skipped.
        try {
            val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem)
            if (fragment is BaseFragment)
                fragment.loadInitialData()
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Looks up the fragment already attached at this tab's pager position, using the pager's id
     * together with the position returned by getPositionForName.
     */
    private fun findPagerFragment(tab: BottomTabs): Fragment? {
        return BatchPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerHome.id,
            pagerAdapter.getPositionForName(tab.screen)
        )
    }

    /**
     * Maps a tab's screen string to a new fragment. HOME and GROW both become DynamicFragment
     * built from the tab's query, and only HOME also passes its screen name. Any screen not listed
     * here gets an EmptyFragment, so it still has a page.
     */
    private fun createFragment(tab: BottomTabs, fixed: FixedModel?): Fragment {
        return when (tab.screen) {
            "SCREEN_HOME" -> DynamicFragment.newInstance(
                tab.query,
                fixed,
                false,
                tab.screen
            )
            "SCREEN_GROW" -> DynamicFragment.newInstance(
                tab.query,
                fixed,
                false
            )
            "SCREEN_REPORTS" -> StudentDashboardFragment.newInstance()
            "SCREEN_BATCHES" -> StudentBatchesFragment.newInstance(batchCode, screenName)
            "SCREEN_TIMETABLE" -> TimeTableFragment.newInstance()
            "SCREEN_CHATS" -> ChatsListFragment.newInstanceWithMessage(dbMessage)
            "SCREEN_STORE_OLD" -> StoreFragment.newInstance("")
            "SCREEN_PROFILE" -> {
                ProfileFragment.newInstance(studentHomeViewModel.getCurrentUser().id, "")
            }
            "SCREEN_STORE" -> {
                ScreenFactory.newInstance(tab.query, false)
            }
            else -> EmptyFragment()
        }
    }

    /**
     * Must run after the pager has its adapter, because it reads currentItem and indexes into
     * bottomTabs with it.
     */
    fun setupTabsAndListeners() {
        binding.viewPagerHome.addOnPageChangeListener(pageChangeListener)
        if (screenName != null) {
            navigateToPendingTab()

            // Selecting a batch from PARAM_BATCH_CODE happens only when a pending screen exists;
            // an empty code is ignored.
            if (intent.hasExtra("PARAM_BATCH_CODE")) {
                val batchCode = intent.getStringExtra("PARAM_BATCH_CODE")

                if (!batchCode.isNullOrEmpty())
                    viewModel.selectBatch(batchCode)
            }
        }
        // A survey hash in the intent is used directly, provided it is non-empty. When the extra
        // is missing entirely, the organization's survey is requested instead.
        if (intent.hasExtra("PARAM_SURVEY_HASH")) {
            if (ViewUtils.isNotNullOrEmpty(intent.getStringExtra("PARAM_SURVEY_HASH"))) {
                handleSurveyHash(intent.getStringExtra("PARAM_SURVEY_HASH"))
            }
        } else viewModel.fetchOrgSurvey(resources.getString(R.string.valmera_org_code))

        binding.bottomView.setOnNavigationItemSelectedListener { menuItem ->
            handleBottomNavSelection(this, menuItem)
        }

        // The change listener does not fire for a page that is already current, so onPageSelected
        // is called by hand. Index 0 is skipped here.
        if (binding.viewPagerHome.currentItem > 0) {
            binding.viewPagerHome.currentItem.let {
                pageChangeListener.onPageSelected(it)
            }
        }
        val item = bottomTabs?.get(binding.viewPagerHome.currentItem)
        // Menu item ids are BottomTabScreen values, so the current page's screen maps to its menu item.
        binding.bottomView.setSelectedItemId(BottomTabScreen.getInstance(item?.screen).value)
    }


    /**
     * "OPEN_BATCH_REQUEST" pre-fills the join dialog with its value. Any failure while showing the
     * dialog is logged, and the rest of the method still runs.
     */
    fun handleIntentExtras() {
        if (intent.hasExtra("OPEN_BATCH_REQUEST")) {
            try {
                showBatchCodeDialog(intent.getStringExtra("OPEN_BATCH_REQUEST"))
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }

        intent.getStringExtra("PARAM_ACTIVITY_NAME")?.let {
            if (it.equals("SCREEN_MATERIAL", true)) {
                FreeResourcesActivity.start(
                    this,
                    intent.getStringExtra("PARAM_TAB_NAME"),
                    intent.getStringExtra("PARAM_VIDEO_ID")
                )
            }
        }
    }

    /**
     * Connects page changes to the rest of the screen. Only onPageSelected does any work; the
     * other two callbacks are empty.
     */
    @JvmField
    val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(i: Int, v: Float, i1: Int) {

        }

        @SuppressLint("RestrictedApi")
        override fun onPageSelected(index: Int) {
            bottomTabs?.let { loadTabIcon(it[currentTabIndex].imageUrl, BottomTabScreen.getInstance(it[currentTabIndex].screen).value) }
            currentTabIndex = index
            refreshFragments()
            clearSearch()

            // The cast assumes every page is a BaseFragment. Leaving for any page other than a
            // DynamicFragment also sends a player pause event.
            val fragment = pagerAdapter.getItem(index) as BaseFragment
            if (fragment !is DynamicFragment)
                (applicationContext as ValmeraApplication).eventTracker.send(PlayerActionEvent(PlayerAction.PLAYER_ACTION_PAUSE, null))

            updateTabBadge(currentTabIndex, false)

            when (fragment) {
                is StudentBatchesFragment -> binding.fab.show()
                is ChatsListFragment -> {
                    fragment.registerChatFilter()
                    binding.fab.hide()
                    sendChatListOpenEvent()
                }
                is StudentDashboardFragment -> {
                    fragment.registerBatchSelectorCallback()
                    binding.fab.hide()
                }
                is DynamicFragment -> binding.fab.hide()
                is ScreenFactory -> {
                    binding.fab.hide()
                    logStoreVisit("visited_store")
                }
                is ProfileFragment -> binding.fab.hide()
            }
            // Loading is lazy: each page loads its first data the first time it is selected while
            // attached. Pages that have already loaded are left alone.
            if (!fragment.isDataLoaded() && fragment.isAdded) fragment.loadInitialData()
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    override fun getOrganizationDetails(): OrganizationDetails = studentHomeViewModel.getOrganizationDetails()

    /**
     * Reports pending API work only while the chats page is the current page.
     */
    override fun isApiWorkPending(): Boolean {
        val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        return (fragment is ChatsListFragment)
    }

    override fun getBindingInstance(): ParentHomeBinding {
        return binding
    }

    override fun getBottomTabs(): ArrayList<BottomTabs>? {
        return bottomTabs
    }

    /**
     * Takes a snapshot of bottomTabs and posts the selection to the pager's message queue, so it
     * runs after the current setup pass ends. Selecting the menu item then moves the pager through
     * handleBottomNavSelection.
     */
    fun navigateToPendingTab(){
        val tempTabs = bottomTabs
        binding.viewPagerHome.post {
            navigateToScreenTab(tempTabs, this)
        }
    }

    /**
     * Finds the first tab whose screen equals screenName, ignoring case. The check against the
     * menu size stops selection of a tab beyond the first five, which has no menu item. An empty
     * or null tab list is logged as an exception and nothing is selected.
     */
    private fun navigateToScreenTab(tabs: ArrayList<BottomTabs>?, activity: StudentHomeActivity) {
        if (tabs != null && tabs.isNotEmpty()) {
            var index = tabs.indexOfFirst { it.screen != null && it.screen.equals(activity.screenName, true) }
            // Without a matching store tab, the legacy store tab is used instead
            if (index == -1 && activity.screenName.equals("SCREEN_STORE", true)) {
                // The loop does not stop early, so if several tabs are "SCREEN_STORE_OLD", the
                // last one is chosen.
                for (i in tabs.indices) {
                    if (tabs[i].screen != null && tabs[i].screen.equals("SCREEN_STORE_OLD", true)) {
                        index = i
                    }
                }
            }
            if (index != -1 && index < activity.binding.bottomView.menu.size()) {
                activity.binding.bottomView.setSelectedItemId(BottomTabScreen.getInstance(tabs[index].screen).value)
            }
        } else {
            CrashLogger.logException(Exception("Error: Can't navigate to specific tab as tabs are empty"))
        }
    }

    /**
     * Only the event name "visited_store" is logged; any other name is ignored.
     */
    fun logStoreVisit(event_name: String) {
        if (event_name == "visited_store") {
            EventLogger.logEvent(this, event_name, null)
        }
    }

    /**
     * Forwards the toggle only when the current page is a ProfileFragment; on any other page it
     * does nothing.
     */
    override fun onChatsTabToggled(isMyChatsSelected: Boolean) {
        val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        if (fragment is ProfileFragment) {
            fragment.onMyChatsToggled(isMyChatsSelected)
        }
    }

    /**
     * A chat message shows a badge on the chats tab unless that tab is already current. A null
     * index, meaning no chats tab was found, leaves the badges unchanged.
     */
    override fun onSocketEvent(socketEvent: GlobalSocketEvent) {
        super.onSocketEvent(socketEvent)

        if (socketEvent.context?.equals("chat", true) == true && socketEvent.type?.equals("message", true) == true) {
            val index = bottomTabs?.let { getTabIndex("SCREEN_CHATS", it) }
            if (ViewUtils.isNotNull(index) && index != null && index != currentTabIndex)
                updateTabBadge(index, true)
        }
    }

    /**
     * The index is a menu position, which matches the pager position for the first five tabs. The
     * badge is created on first use and reused after that, and it is always given a green
     * background.
     */
    fun updateTabBadge(index: Int, isVisible: Boolean) {
        val id = binding.bottomView.menu.getItem(index).itemId
        val badge = binding.bottomView.getOrCreateBadge(id)
        badge.isVisible = isVisible
        badge.backgroundColor = Color.GREEN
    }

    /**
     * Runs on every page change. Chat lists reload when their search is empty, and each
     * TimeTableFragment has doNothing called on it.
     */
    fun refreshFragments() {
        val fragmentLength = pagerAdapter.getCount()
        if (fragmentLength > 0) {
            for (index in 0 until fragmentLength) {

                when (val fragment = pagerAdapter.getItem(index)) {
                    is ChatsListFragment -> fragment.reloadIfSearchEmpty()
                    is TimeTableFragment -> fragment.doNothing()
                }
            }
        }
    }

    override val viewModel: HomeScreensViewModel
        get() = studentHomeViewModel

    override fun getTagArray(vararg permissions: String): Array<PermissionEnum> =
        studentHomeViewModel.requestPermissions(*permissions)

    /**
     * Stores the list as one JSON array string under the key "packages". apply() writes the change
     * in the background, and each call replaces the previous value.
     */
    override fun saveBlockedPackages(blockedPackages: ArrayList<String>) {
        val preferences = getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        val packages = Gson().toJson(blockedPackages)
        preferences.edit().putString("packages", packages).apply()
    }

    /**
     * Only a ProfileFragment receives the search text; on any other page the call is ignored.
     */
    override fun searchChats(searchText: String) {
        val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        when (fragment) {
            is ProfileFragment -> fragment.search(searchText)
        }
    }

    override fun onPermissionAccepted() {
        studentHomeViewModel.acceptPermissions()
    }


    /**
     * The analytics bundle records which page the action came from. On pages other than batches or
     * chats, an empty bundle is still tracked.
     */
    override fun onDrawerMenuClicked() {
        try {
            val bundle = HashMap<String, Any>()
            val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem)
            when (fragment) {
                is StudentBatchesFragment -> {
                    bundle["fromScreen"] = "BATCHES"
                    fragment.onFabClicked()
                }
                is ChatsListFragment -> {
                    bundle["fromScreen"] = "CHAT"
                    fragment.onDetachHook()
                }
            }

            Analytics.trackTabEvent(this, bundle)

        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }








    /**
     * Builds the user details that go into the survey URL. Each field sits in its own try, so one
     * failure leaves the other keys in place. A key whose value is null is left out, because
     * org.json's put with null removes the mapping.
     */
    fun buildUserInfoJson(): JSONObject {
        val userBaseModel: UserBaseModel? = try {
            studentHomeViewModel.getCurrentUser()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        return JSONObject().apply {
            // userId
            try {
                // A null id makes the value null, so "userId" is left out rather than stored as
                // text.
                put("userId", userBaseModel?.id?.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // email
            if (userBaseModel != null) {
                try {
                    put("email", userBaseModel.email.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // orgCode
            try {
                val orgDetails = studentHomeViewModel.getOrganizationDetails()
                put("orgCode", orgDetails?.orgCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // orgId
            try {
                val orgDetails = studentHomeViewModel.getOrganizationDetails()
                // Here toString runs on a possibly null id, so a missing orgId becomes the text
                // "null" rather than leaving the key out.
                put("orgId", orgDetails?.orgId.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                put("isTutorPremium", if (studentHomeViewModel.isTutorPremium()) 1 else "0")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // userType
            try {
                val type = userBaseModel?.type

                // Any type that is not student, parent or tutor, including null, is reported as
                // "TUTOR".
                val role = when (type) {
                    UserRole.STUDENT.value -> "STUDENT"
                    UserRole.PARENT.value -> "PARENT"
                    UserRole.TUTOR.value -> "TUTOR"
                    else -> "TUTOR"
                }
                put("userType", role)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // phoneNo
            try {
                val mobile = userBaseModel?.mobile
                // Drops the first three characters; for example, a 13-character value keeps its
                // last 10. A value shorter than three characters throws, which is caught, and
                // "phoneNo" is then left out.
                val trimmed = mobile?.substring(3)
                put("phoneNo", trimmed)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



    /**
     * The page URL is passed both to the constructor and to execute. onPostExecute gets the
     * fetched page status and decides whether to open the survey.
     */
    fun fetchSurvey(surveyHash: String) {
        val pageUrl = SMNetworkUtils.buildURL(surveyHash, buildUserInfoJson())
        SurveyStatusTask(pageUrl, this, surveyHash).execute(pageUrl)
    }

    /**
     * Here surveyHtml holds the page URL built in fetchSurvey. The result is shared through
     * ValmeraApplication.feedbackFragment for SMSurveyActivity to read.
     */
    private class SurveyStatusTask(
        private val surveyHtml: String,
        private val activity: StudentHomeActivity,
        private val hash: String
    ) : RetrieveSPageTask() {
        /**
         * An open collector stores a new feedback fragment and starts the survey activity with the
         * hash. A closed collector or a null result clears the shared fragment. A JSONException is
         * only printed, which leaves the shared fragment unchanged.
         */
        override fun onPostExecute(result: JSONObject?) {
            try {
                if (result != null) {
                    val surveyStatus = result.getJSONObject("survey_status")
                    val evaluatedSurveyHtml = result.getString("html")
                    if (!surveyStatus.getBoolean("collector_closed")) {
                        ValmeraApplication.feedbackFragment =
                            SMFeedbackFragment.newInstance(surveyHtml, evaluatedSurveyHtml, true)
                        activity.startActivity(Intent(activity, SMSurveyActivity::class.java).putExtra("PARAM_SURVEY_MONKEY_HASH", hash))
                    } else
                        ValmeraApplication.feedbackFragment = null
                } else
                    ValmeraApplication.feedbackFragment = null
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The flag is cleared before the activity starts, so later emissions of the category flag do
     * not open CategoryActivity a second time.
     */
    fun openCategoryIfPending() {
        if ((application as ValmeraApplication).isFirstLaunch) {
            (application as ValmeraApplication).isFirstLaunch = false
            startActivity(Intent(this, CategoryActivity::class.java))
        }
    }

    /**
     * Loads a remote icon as a bitmap at a 48-pixel override size and applies it to the menu item
     * whose id is menuItem. A null URL leaves the current icon unchanged.
     */
    fun loadTabIcon(icon: String?, menuItem: Int) {
        if (icon == null) {
            return
        }
        Glide.with(baseContext)
            .applyDefaultRequestOptions(RequestOptions().override(48))
            .asBitmap()
            .load(icon)
            .into(
                object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The item is found by id when the image arrives, so an item missing by
                        // then is skipped without error.
                        binding.bottomView.menu.findItem(menuItem)?.icon =
                            BitmapDrawable(resources, bitmap)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        Glide.with(baseContext)
                            .asBitmap()
                            .load(icon.replace("https://", "http://"))
                            .into(TabIconTarget(this@StudentHomeActivity, menuItem))
                    }
                }
            )
    }

    /**
     * Sets the loaded bitmap as the icon of the menu item with this id, if that item still exists.
     */
    private class TabIconTarget(
        private val activity: StudentHomeActivity,
        private val menuItemId: Int
    ) : SimpleTarget<Bitmap>() {

        override fun onResourceReady(
            bitmap: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            activity.binding.bottomView.menu.findItem(menuItemId)?.icon =
                BitmapDrawable(activity.resources, bitmap)
        }
    }


    /**
     * A count of zero opens batch details from the intent extras. Any other count makes home the
     * pending screen and selects it.
     */
    fun handleBatchTabResult(batchCount: Int) {
        if (batchCount == 0) {
            openBatchDetailsFromIntent()
        } else {
            screenName = "SCREEN_HOME"
            navigateToPendingTab()
        }
    }

    /**
     * The tab name falls back to "OVERVIEW" when the extra is missing or empty. Without a batch
     * code nothing is opened.
     */
    fun openBatchDetailsFromIntent() {
        val batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        val tabName = intent.getStringExtra("PARAM_BATCH_TAB_NAME")?.takeIf {
            !it.isNullOrEmpty()
        } ?: "OVERVIEW"
        val videoId = intent.getStringExtra("PARAM_VIDEO_ID")

        if (ViewUtils.isNotNullOrEmpty(batchCode)) {
            val deeplinkModel = DeeplinkModel().apply {
                screen = "SCREEN_BATCH_DETAILS"
                paramOne = batchCode 
                paramTwo = tabName  
                paramThree = videoId
            }
            DeeplinkNavigator.navigate(this, deeplinkModel, null) // REDIRECT TO BATCH DETAILS
        }
    }

    fun onToolbarItemsLoaded(items: ArrayList<ToolbarItem>?) {}

    /**
     * Moves the pager to the page for the selected screen, swaps in that tab's selected icon when
     * it has one, and logs a click event for five of the screens. Returning true lets the bar show
     * the item as selected.
     */
    private fun handleBottomNavSelection(
        activity: StudentHomeActivity,
        menuItem: MenuItem
    ): Boolean {
        val params = HashMap<String, Any>()
        // Menu ids are BottomTabScreen values, so the item maps back to a screen and then to its pager
        // position.
        val tabScreen = BottomTabScreen.getInstance(menuItem.itemId)
        activity.binding.viewPagerHome.setCurrentItem(
            activity.pagerAdapter.getPositionForName(tabScreen.getName()),
            true
        )
        activity.bottomTabs?.firstOrNull { it.screen != null && it.screen == tabScreen.getName() }?.let { tab ->
            if (tab.selectedImageUrl != null) {
                activity.loadTabIcon(tab.selectedImageUrl, menuItem.itemId)
            }
        }
        when (tabScreen) {
            BottomTabScreen.BATCHES -> AppConstants.trackEvent(activity, "Batches tab click")
            BottomTabScreen.HOME -> AppConstants.trackEvent(activity, "Home Tab click")
            BottomTabScreen.STORE -> AppConstants.trackEvent(activity, "Store click tutor")
            BottomTabScreen.CHATS -> AppConstants.trackEvent(activity, "Chats tab click")
            BottomTabScreen.REPORTS -> AppConstants.trackEvent(activity, "Reports tab click")
            else -> {
            }
        }
        // params is always empty at this point, because nothing is added to it above.
        Analytics.screenView(activity, params)
        return true
    }

    /**
     * Loading shows the spinner, and both success and error hide it. A success with no tab list
     * returns once the spinner is hidden. More than five tabs are cut to the first five; for
     * example, 7 tabs become tabs 0 to 4.
     */
    private fun handleBottomTabsResult(
        activity: StudentHomeActivity,
        result: Resource<BottomTabsResponse>
    ) {
        when (result.status) {
            ResourceStatus.LOADING -> activity.showLoading()
            ResourceStatus.SUCCESS -> {
                activity.hideLoading()
                val tabs = result.data?.data?.tabs ?: return
                if (ViewUtils.isGreaterThan(tabs.size, 5)) {
                    val limitedTabs = ArrayList(tabs.subList(0, 5))
                    activity.setupBottomTabs(limitedTabs, result.data?.data?.subscription)
                    return
                }
                activity.setupBottomTabs(tabs, result.data?.data?.subscription)
            }
            ResourceStatus.ERROR -> activity.hideLoading()
            else -> {
            }
        }
    }

    /**
     * On success the data is a batch count given as a string and read with toInt. On error the
     * data, if present, is treated as a batch code: it opens the join dialog when the requested
     * batch tab is "VIDEOS" and otherwise falls back to the home tab.
     */
    private fun handleBatchCodeResult(
        activity: StudentHomeActivity,
        result: Resource<String>
    ) {
        when (result.status) {
            ResourceStatus.LOADING -> activity.showLoading()
            ResourceStatus.SUCCESS -> {
                activity.hideLoading()
                val batchCount = result.data ?: return
                activity.handleBatchTabResult(batchCount.toInt())
            }
            ResourceStatus.ERROR -> {
                val batchCode = result.data
                if (batchCode != null) {
                    if ("VIDEOS".equals(activity.intent.getStringExtra("PARAM_BATCH_TAB_NAME"), true)) {
                        activity.showBatchCodeDialog(batchCode)
                    } else {
                        activity.screenName = "SCREEN_HOME"
                        activity.navigateToPendingTab()
                    }
                }
                activity.hideLoading()
            }
            else -> {
            }
        }
    }

    private fun handleSurveyHashChanged(activity: StudentHomeActivity, hash: String?) {
        activity.handleSurveyHash(hash)
    }

    /**
     * onToolbarItemsLoaded is empty, so loaded toolbar items currently have no visible effect.
     */
    private fun handleToolbarItems(
        activity: StudentHomeActivity,
        event: ApiResult<ArrayList<ToolbarItem>>
    ) {
        // Only a successful result carries the items.
        if (event.isSuccess) {
            activity.onToolbarItemsLoaded(event.data)
        }
    }

    private fun handleAppSharingData(
        activity: StudentHomeActivity,
        event: ApiResult<AppSharingData>
    ) {
        // Like toolbar items, the sharing dialog is shown only for a successful result.
        if (event.isSuccess) {
            activity.showAppSharingDialog(event.data)
        }
    }

    private fun handleCategoryFlagChanged(
        activity: StudentHomeActivity,
        shouldOpen: Boolean?
    ) {
        // A null or false value is ignored; only true can open the category screen.
        if (shouldOpen == true) activity.openCategoryIfPending()
    }

    private fun handleDeeplinkReceived(
        activity: StudentHomeActivity,
        model: DeeplinkModel
    ) {
        DeeplinkNavigator.navigate(activity, model, activity.studentHomeViewModel.getDeepLinkExtras())
    }

    /**
     * Cancel clears the input and closes the dialog. Save does nothing when the text is empty and
     * leaves the dialog open; otherwise it joins the batch with the code lowercased using the
     * default locale.
     */
    class BatchCodeInputListener(
        private val dialog: AddOptionDialog,
        private val activity: StudentHomeActivity
    ) : AddOptionListener {
        override fun onCancel(text: String) {
            dialog.setInputText("")
            dialog.dismiss()
        }

        override fun onSave(text: String) {
            if (text.isNotEmpty()) {
                dialog.setInputText("")
                activity.hideKeyboard()
                activity.studentHomeViewModel.joinBatch(text.lowercase(Locale.getDefault()))
                dialog.dismiss()
            }
        }
    }

    /**
     * Shows the join dialog pre-filled with the given code, which may be null, and attaches a
     * listener tied to this dialog and activity.
     */
    fun showBatchCodeDialog(batchCode: String?) {
        val dialog =
            AddOptionDialog.newInstance(
                getString(R.string.enter_batch_code),
                getString(R.string.cancel),
                getString(R.string.ok),
                getString(R.string.fragment_overview_id_tv_batch_code_text),
                false,
                batchCode
            )
        dialog.setListener(BatchCodeInputListener(dialog, this@StudentHomeActivity))
        dialog.show(supportFragmentManager, AddOptionDialog.TAG)
    }

    /**
     * The event name of the sharing data is attached before the dialog opens, and this activity
     * serves as both host and share callback. Null data shows nothing.
     */
    fun showAppSharingDialog(data: AppSharingData?) {
        data?.apply {
            setEventData(CleverTapEventData(data.getEventName(), null))
        }

        data?.also {
            AppShareDialog.create(this, it, this).show()
        }
    }

    /**
     * Called from setupBottomTabs after bottomTabs is set and after this tab's menu item is added,
     * so its list index is also its menu position. The badge is shown at once with a green
     * background.
     */
    fun highlightTab(tab: BottomTabs) {
        val menu = binding.bottomView.menu
        val index = bottomTabs?.indexOf(tab)
        index?.let {
            val badge =
                binding.bottomView.getOrCreateBadge(menu.getItem(it).itemId)
            badge.isVisible = true
            badge.backgroundColor = Color.GREEN
        }
    }

}
