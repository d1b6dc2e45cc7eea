/*
 * Hosts the parent home screen: a ViewPager of tab fragments driven by a bottom navigation bar,
 * with tabs, names and icons taken from a response observed through HomeScreensViewModel. onCreate
 * inflates the binding, creates the view model, asks it for initial data and then observes its
 * LiveData. A successful tabs result flows through handleTabsResult into setupTabs, which reuses
 * or builds one fragment per tab, fills the menu and then calls setupListeners. Menu clicks move
 * the pager, and each page change swaps icons, clears that tab's badge and prepares the shown
 * fragment. Intent extras read in setupBottomNavigation fill screenName, batchCode and
 * pendingMessage, which setupTabs and selectTabByScreen read.
 */
package co.valmera.app.ui.parent.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView

import app.common.AppConstants
import app.common.AppSetup
import app.common.CrashLogger
import app.common.DeepLinkNavigator.DeeplinkNavigator
import app.common.events.PlayerActionEvent
import app.analytics.Analytics

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.ui.base.BaseHomeActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment
import co.valmera.stdy.R

import core.app.shared.databinding.ParentHomeBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import core.app.main.ui.common.EmptyFragment
import core.app.main.ui.common.profile.ProfileFragment
import app.ui.screens.profile.batches.LiveClassesFragment
import app.ui.screens.profile.info.AttendanceFragment2
import core.app.main.ui.common.store.ScreenFactory
import app.ui.common.utils.adapter.BatchPagerAdapter
import app.ui.common.utils.isAtLeast
import app.ui.common.utils.isTrue
import app.ui.common.utils.isValid
import app.ui.common.utils.notNullOrZero
import core.app.main.ui.common.dynamic.DynamicFragment
import core.app.main.ui.common.store.StoreFragment
import core.app.main.ui.student.home.batches.StudentBatchesFragment
import app.core.main.ui.tutor.home.HomeScreensViewModel

import org.json.JSONObject

class ParentHomeActivity : BaseHomeActivity(),
        StudentBatchesFragment.StudentBatchesListener,
        TimeTableFragment.OnFragmentInteractionListener,
        ChatsListFragment.FragmentInteractionListener,
        AttendanceFragment2.Listener,
        LiveClassesFragment.Listener,
        ProfileFragment.ProfileListener {

    /**
     * Assigned in initViewModel; the overridden viewModel getter reads this field, so any
     * viewModel access before initViewModel runs throws UninitializedPropertyAccessException.
     */
    lateinit var parentHomeViewModel: HomeScreensViewModel

    /**
     * Batch code pulled from a notification's JSON payload in setupBottomNavigation and handed to
     * StudentBatchesFragment when that tab is built.
     */
    private var batchCode: String? = null
    /**
     * Screen or fragment tag to open; matched case-insensitively against tab screens by
     * selectTabByScreen, and while it is non-null setupListeners schedules that selection.
     */
    private var screenName: String? = null

    /**
     * Message from a NEW_MESSAGE notification, passed to ChatsListFragment when the chats tab is
     * first created.
     */
    private var pendingMessage: DbMessage? = null

    lateinit var binding: ParentHomeBinding
    /**
     * The same list that setupTabs received, holding at most five entries; positions line up with
     * pager pages and menu items.
     */
    private var bottomTabs: ArrayList<BottomTabs>? = null
    /**
     * Position of the last selected page, read in onPageSelected before being overwritten so the
     * previous tab can get its unselected icon back.
     */
    private var currentTab = 0

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        // On a page switch: puts the old tab's normal icon back, records the new position, hides
        // the new tab's badge and sets up the fragment by type.
        @SuppressLint("RestrictedApi")
        override fun onPageSelected(position: Int) {
            // Uses currentTab before it is updated, so this reloads the icon of the tab being
            // left, not the one being opened.
            bottomTabs?.let {
                loadMenuIcon(it[currentTab].imageUrl, AppConstants.BottomTabScreen.getInstance(it[currentTab].screen).value)
            }
            currentTab = position
            refreshPageFragments()
            clearSearch()
            showTabBadge(currentTab, false)

            // Throws ClassCastException if the pager holds a page that is not a BaseFragment.
            val fragment = pagerAdapter.getItem(position) as BaseFragment
            val isDynamicScreen = fragment is DynamicFragment
            // Non-dynamic pages send a player pause event, so playback does not keep running
            // behind a static screen.
            if (!isDynamicScreen) {
                (applicationContext as ValmeraApplication).eventTracker.send(
                        PlayerActionEvent(
                                AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null))
            }


            when (fragment) {
                is ChatsListFragment -> {
                    fragment.registerChatFilter()
                    sendChatListOpenEvent()
                }

                is StudentDashboardFragment -> {
                    fragment.registerBatchSelectorCallback()
                    binding.fab.hide()
                }

                else -> {
                    when {
                        isDynamicScreen -> {
                            binding.fab.hide()
                        }
                        fragment is ScreenFactory -> {
                            binding.fab.hide()
                        }
                        fragment is ProfileFragment -> {
                            binding.fab.hide()
                        }
                    }
                }
            }

            // Loads data only for a fragment that is attached and has nothing loaded yet, so
            // returning to a tab does not reload it.
            if (!fragment.isDataLoaded() && fragment.isAdded)
                fragment.refreshOnResume()
        }
    }

    /**
     * Turns the menu item id into a BottomTabScreen, moves the pager to the page registered under
     * that name (smooth scroll) and loads that tab's selected icon.
     */
    private fun onNavItemSelected(item: MenuItem): Boolean {
        val eventAttrs = HashMap<String, Any>()
        val navItem: AppConstants.BottomTabScreen = AppConstants.BottomTabScreen.getInstance(item.itemId)
        binding.viewPagerHome.setCurrentItem(pagerAdapter.getPositionForName(navItem.getName()), true)

        bottomTabs?.let {
            // Stops at the first tab whose screen equals the item's name, so duplicate screens
            // only update the first one's icon.
            for (tab in it) {
                if (tab.screen != null && tab.screen == navItem.getName()) {
                    loadMenuIcon(tab.selectedImageUrl, item.itemId)
                    break
                }
            }
        }

        when (navItem) {
            AppConstants.BottomTabScreen.BATCHES -> {
                AppConstants.logEvent("Batches tab click")
            }
            AppConstants.BottomTabScreen.HOME -> {
                AppConstants.logEvent("Home Tab click")
            }
            AppConstants.BottomTabScreen.STORE -> {
                AppConstants.logEvent("Store click tutor")
            }
            AppConstants.BottomTabScreen.CHATS -> {
                AppConstants.logEvent("Chats tab click")
            }
            AppConstants.BottomTabScreen.REPORTS -> {
                AppConstants.logEvent("Reports tab click")
            }
            else -> {
            }
        }
        // eventAttrs is never filled, so the screen view is sent with an empty attribute map.
        Analytics.screenView(this, eventAttrs)
        return true
    }

    /**
     * Only a ProfileFragment page reacts to search text; any other current page ignores it.
     */
    override fun onSearchQueryChanged(name: String) {
        val fragment: BaseFragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        (fragment as? ProfileFragment)?.search(name)
    }

    override fun onSearchVisibilityChanged(searchEnabled: Boolean) {
        val fragment: BaseFragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        (fragment as? ProfileFragment)?.setSearchEnabled(searchEnabled)
    }

    /**
     * LiveData hands its latest value to a new observer, so results posted by fetchInitialData
     * before this runs still get through.
     */
    private fun observeViewModel3() {
        viewModel.bottomTabsLiveData.observe(this) { handleTabsResult(it) }
        viewModel.tabIndexLiveData.observe(this) { handleCountResult(it) }
        viewModel.categoryFlagLiveData.observe(this) { handleCategoryFlag(it) }
        viewModel.surveyHashLiveData.observe(this) { handleHashChange(it) }
        viewModel.deeplinkLiveData.observe(this) { handleDeeplink(it) }
    }

    /**
     * SUCCESS with a null body or null tab list returns after hiding the loader and builds no
     * tabs.
     */
    private fun handleTabsResult(resource: Resource<BottomTabsResponse>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val data = resource.data ?: return
                val tabs = data.data?.tabs ?: return

                // When the size check against 5 passes, only the first five tabs are used; for
                // example, seven tabs from the server produce five pages and five menu items.
                if (tabs.size.isAtLeast(5)) {
                    // subList only returns a view, so copy it into its own list
                    val setupTemp = ArrayList(tabs.subList(0, 5))
                    setupTabs(setupTemp, resource.data!!.data?.subscription)
                } else {
                    setupTabs(resource.data!!.data?.tabs, resource.data!!.data?.subscription)
                }
            }
            ResourceStatus.ERROR -> hideLoading()
            else -> {
            }
        }
    }


    /**
     * The payload is a count sent as a string; toInt() throws NumberFormatException on non-numeric
     * text, and this method does not catch it.
     */
    private fun handleCountResult(resource : Resource<String>) {
        when(resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                routeByCount((resource.data ?: return).toInt())
            }
            ResourceStatus.ERROR -> hideLoading()
            else -> {
            }
        }
    }


    /**
     * Null and false are both ignored; only an explicit true opens the category screen.
     */
    private fun handleCategoryFlag(openState: Boolean?) {
        if(openState == true) {
            openCategoryScreen()
        }
    }

    private fun handleHashChange(s : String) {
        onHashReceived(s)
    }

    private fun handleDeeplink(model : DeeplinkModel) {
        DeeplinkNavigator.navigate(this, model, viewModel.getDeepLinkExtras())
    }

    /**
     * Finds the first tab whose screen equals screenName, ignoring case, and selects its menu
     * item; setting selectedItemId also runs the selection listener, which moves the pager.
     */
    private fun selectTabByScreen() {
        val tabs = bottomTabs
        if (tabs != null && tabs.isNotEmpty()) {
            var tabIndexToSelect = tabs.indexOfFirst { tab ->
                tab.screen != null && tab.screen.equals(screenName, ignoreCase = true) }

            // Fallback: when no SCREEN_STORE tab exists, the last SCREEN_STORE_OLD tab is used;
            // with tabs [SCREEN_HOME, SCREEN_STORE_OLD] and screenName "screen_store", index 1 is
            // chosen.
            if (tabIndexToSelect == -1 && screenName.equals("SCREEN_STORE", ignoreCase = true)) {
                tabIndexToSelect = tabs.indexOfLast { tab ->
                    tab.screen != null && tab.screen.equals("SCREEN_STORE_OLD", ignoreCase = true) }
            }

            // The menu holds at most five items, so an index past its size is skipped rather than
            // selected.
            if (tabIndexToSelect != -1 && tabIndexToSelect < binding.bottomView.menu.size())
                binding.bottomView.selectedItemId = AppConstants.BottomTabScreen.getInstance(tabs[tabIndexToSelect].screen).value
        } else {
            CrashLogger.logException(Exception("Error: Can't navigate to specific tab as tabs are empty"))
        }
    }

    /**
     * index is a menu position, not an item id; one outside the menu makes getItem throw
     * IndexOutOfBoundsException.
     */
    private fun showTabBadge(index: Int, show: Boolean) {
        val menuItem = binding.bottomView.menu.getItem(index)
        val badgeDrawable = binding.bottomView.getOrCreateBadge(menuItem.itemId)
        badgeDrawable.isVisible = show
        badgeDrawable.backgroundColor = Color.GREEN
    }

    /**
     * Loads the icon as a bitmap capped at 48 px and sets it on whichever menu item still has
     * menuItemId; if the item is gone, the result is dropped.
     */
    private fun loadMenuIcon(iconUrl: String?, menuItemId: Int) {
        Glide.with(this.baseContext)
                .applyDefaultRequestOptions(RequestOptions().override(48))
                .asBitmap()
                .load(iconUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        binding.bottomView.menu.findItem(menuItemId)?.apply {
                            icon = BitmapDrawable(resources, resource)
                        }
                    }

                    // Success here sets the icon exactly like the first request, but without the
                    // 48 px override.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // Retry the same icon over plain http
                        val urlHttp = iconUrl?.replace("https://", "http://")
                        Glide.with(this@ParentHomeActivity.baseContext)
                                .asBitmap()
                                .load(urlHttp)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        binding.bottomView.menu.findItem(menuItemId)?.apply {
                                            icon = BitmapDrawable(resources, resource)
                                        }
                                    }
                                })
                    }
                })
    }

    /**
     * Reacts only when context is "chat" and type is "message", both ignoring case; any other
     * event just goes to the base class.
     */
    override fun onSocketEvent(event: GlobalSocketEvent?) {
        super.onSocketEvent(event)
        if(event?.context?.equals("chat", true) == true
                && event.type?.equals("message", true) == true) {

            val chatTabIndex: Int? = bottomTabs?.let {
                getTabIndex("SCREEN_CHATS", it)
            }

            // A chat tab at position 0 or missing gets no badge, and the open chat tab gets none
            // either, since the user is already looking at it.
            if (chatTabIndex.notNullOrZero()) {
                if (chatTabIndex != null && chatTabIndex != currentTab) {
                    showTabBadge(chatTabIndex, true)
                }
            }
        }
    }
    override fun getBindingInstance(): ParentHomeBinding = binding

    /**
     * Reports pending work only while the chats list is the visible page.
     */
    override fun isApiWorkPending(): Boolean {
        val fragment: BaseFragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        fragment.let {
            when {
                it is ChatsListFragment -> {
                    return true
                }
                else -> {}
            }
        }
        return false
    }

    override fun getBottomTabs(): ArrayList<BottomTabs>? = bottomTabs

    /**
     * Any exception from the page lookup or the fragment calls is logged rather than thrown.
     */
    override fun onDrawerMenuClicked() {
        try {
            val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem)
            when (fragment) {
                is StudentBatchesFragment -> {
                    showToast(getString(R.string.label_warning_only_student_can_request_batch))
                }

                is ChatsListFragment -> {
                    fragment.onDetachHook()
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun onProfileUpdated() {
        updateProfileImage()
    }

    /**
     * A valid PARAM_TAB_NAME wins, and notification handling is skipped; otherwise the "type"
     * extra picks the target screen and may set batchCode or pendingMessage.
     */
    override fun setupBottomNavigation() {
        try {
            if (intent != null) {
                screenName = intent.getStringExtra("PARAM_TAB_NAME")
                if (isValid(screenName)) {
                    return
                }

                val type: String? = intent.getStringExtra("type")
                if (type != null) {
                    if (type == AppConstants.NotificationType.BATCH_ANNOUNCEMENT.value) {
                        val jsonString = intent.getStringExtra("param_json_object")
                        if (jsonString != null) {
                            // optString gives an empty string when the key is missing, so
                            // batchCode becomes "" rather than null; malformed JSON throws
                            // JSONException, which the catch below handles.
                            batchCode = JSONObject(jsonString).optString("batchCode")
                        }
                        screenName = AnnouncementHistoryFragment.TAG
                    } else if (type == AppConstants.NotificationType.OFFLINE_PAY.value) {
                        onPaymentsClick()
                    } else if (type == AppConstants.NotificationType.BATCH_ATTENDANCE.value
                            || type == AppConstants.NotificationType.CLASS_FEEDBACK.value) {
                        val jsonString = intent.getStringExtra("param_json_object")
                        if (jsonString != null) {
                            batchCode = JSONObject(jsonString).optString("batchCode")
                        }

                        screenName = StudentAttendanceFragment.TAG
                    } else if (type == AppConstants.NotificationType.TEST_MARKS.value) {
                        val jsonString = intent.getStringExtra("param_json_object")
                        if (jsonString != null) {
                            batchCode = JSONObject(jsonString).optString("batchCode")
                        }

                        screenName = BatchDetailsTestsFragment.TAG
                    } else if (type == AppConstants.NotificationType.BATCH_TEST.value) {
                        val jsonString = intent.getStringExtra("param_json_object")
                        if (jsonString != null) {
                            batchCode = JSONObject(jsonString).optString("batchCode")
                        }
                        screenName = BatchDetailsTestsFragment.TAG
                    } else if (type == AppConstants.NotificationType.BATCH_TIMING.value) {
                        val jsonString = intent.getStringExtra("param_json_object")
                        if (jsonString != null) {
                            batchCode = JSONObject(jsonString).optString("batchCode")
                        }
                        // Clearing screenName keeps setupListeners from scheduling any tab
                        // selection for timing notifications.
                        screenName = null
                    } else if (type == AppConstants.NotificationType.NEW_MESSAGE.value) {
                        pendingMessage = intent.getParcelableExtra("param_message")
                        // The stored message is consumed later by setupTabs, which passes it to a
                        // new ChatsListFragment.
                        screenName = AppConstants.TabName.CHATS.value
                    } else if (type == AppConstants.NotificationType.RESOURCE_ADDED.value) {
                        val jsonString = intent.getStringExtra("param_json_object")
                        if (jsonString != null) {
                            batchCode = JSONObject(jsonString).optString("batchCode")
                        }

                        screenName = ResourcesFragment.TAG
                    }
                }
            }
        } catch (e: Exception) {
            AppSetup.log("Handle notification ERROR : ")
            e.printStackTrace()
        }
    }

    override val viewModel: HomeScreensViewModel
        get() = parentHomeViewModel

    /**
     * Walks every page; chat lists reload only if their search is empty, and the batches page is
     * always skipped.
     */
    fun refreshPageFragments() {
        val pageCount: Int = pagerAdapter.count
        for (i in 0 until pageCount) {
            val fragment: Fragment = pagerAdapter.getItem(i)
            if (fragment !is StudentBatchesFragment) {
                if (fragment is ChatsListFragment) {
                    fragment.reloadIfSearchEmpty()
                } else if (fragment is TimeTableFragment) {
                    fragment.doNothing()
                }
            }
        }
    }

    /**
     * The tab comes from the list that setupTabs stored with setBottomTabs, so indexOf finds it by
     * position in that list.
     */
    private fun showTabBadgeFor(tab: BottomTabs) {
        val index = bottomTabs?.indexOf(tab) ?: return
        binding.bottomView.getOrCreateBadge(binding.bottomView.menu.getItem(index).itemId).apply {
            isVisible = true
            backgroundColor = Color.GREEN
        }
    }

    /**
     * Starts FreeResourcesActivity only when PARAM_ACTIVITY_NAME is SCREEN_MATERIAL (ignoring
     * case), passing the tab name and video id extras through unchanged.
     */
    private fun openMaterialScreen() {
        val activityName = intent.getStringExtra("PARAM_ACTIVITY_NAME")
        if (activityName != null && activityName.equals("SCREEN_MATERIAL", ignoreCase = true)) {
            FreeResourcesActivity.start(
                    this,
                    intent.getStringExtra("PARAM_TAB_NAME"),
                    intent.getStringExtra("PARAM_VIDEO_ID")
            )
        }
    }

    fun initViewModel() {
        parentHomeViewModel = ViewModelProvider(this, vmFactory)[HomeScreensViewModel::class.java]
        activityComponent.inject(this)
    }

    /**
     * Called at the end of setupTabs, after the adapter is set, so a selection scheduled here
     * finds pages and menu items in place.
     */
    fun setupListeners() {
        binding.viewPagerHome.addOnPageChangeListener(pageChangeListener)
        if (screenName != null) {
            // Deferred with post so the selection runs after the pager has been laid out with its
            // new adapter.
            scheduleTabSelection()
            if(intent.hasExtra("PARAM_BATCH_CODE")) {
                val batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
                if(isValid(batchCode)) {
                    parentHomeViewModel.selectBatch(batchCode)
                }
            }
        }

        binding.bottomView.setOnNavigationItemSelectedListener { onNavItemSelected(it) }

        // Position 0 is skipped; for a later start page the listener is called by hand so its
        // icon, badge and fragment setup still run.
        if(binding.viewPagerHome.currentItem > 0) {
            pageChangeListener.onPageSelected(binding.viewPagerHome.currentItem)
        }

        // get throws IndexOutOfBoundsException if the pager position is past the tab list.
        val currentTabModel = bottomTabs?.get(binding.viewPagerHome.currentItem)
        if (currentTabModel != null) {
            binding.bottomView.selectedItemId = AppConstants.BottomTabScreen.getInstance(currentTabModel.screen).value
        }
    }

    fun onHashReceived(hash: String) {
    }

    override fun onPermissionAccepted() {
        viewModel.acceptPermissions()
    }

    /**
     * Order matters: the binding must exist before views are set up, and initViewModel must run
     * before anything reads viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ParentHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViewModel()
        setupViews()
        openMaterialScreen()
        viewModel.fetchInitialData()
        observeViewModel3()
    }

    /**
     * Each lifecycle hook sends a player event: pause on pause and destroy, resume on resume, stop
     * on stop.
     */
    override fun onDestroy() {
        super.onDestroy()
        (applicationContext as ValmeraApplication).eventTracker.send(
                PlayerActionEvent(AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null))
    }

    override fun onPause() {
        super.onPause()
        (applicationContext as ValmeraApplication).eventTracker.send(
                PlayerActionEvent(AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null))
    }

    override fun onResume() {
        super.onResume()
        (applicationContext as ValmeraApplication).eventTracker.send(
                PlayerActionEvent(AppConstants.PlayerAction.PLAYER_ACTION_RESUME, null))
    }

    override fun onStop() {
        super.onStop()
        (applicationContext as ValmeraApplication).eventTracker.send(
                PlayerActionEvent(AppConstants.PlayerAction.PLAYER_ACTION_STOP, null))
    }

    /**
     * A count of 0 opens batch details straight away; any other count, for example 3, sets
     * screenName to SCREEN_HOME and schedules selection of the home tab.
     */
    private fun routeByCount(count : Int) {
        if(count == 0) {
            openBatchDetails()
        } else {
            screenName = "SCREEN_HOME"
            scheduleTabSelection()
        }
    }

    private fun openBatchDetails() {

        val batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        var batchTabName = intent.getStringExtra("PARAM_BATCH_TAB_NAME")
        val videoId = intent.getStringExtra("PARAM_VIDEO_ID")

        // Null or empty tab names fall back to OVERVIEW, so a link carrying only a batch code
        // opens that batch's overview.
        batchTabName = if (batchTabName != null && !batchTabName.isEmpty()) batchTabName else "OVERVIEW"
        // Without a valid batch code, nothing is opened.
        if (isValid(batchCode)) {
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "SCREEN_BATCH_DETAILS"
            deeplinkModel.paramOne = batchCode
            deeplinkModel.paramTwo = batchTabName
            deeplinkModel.paramThree = videoId
            DeeplinkNavigator.navigate(this, deeplinkModel, null)
        }
    }

    /**
     * Stores the tabs, then for each one reuses a fragment the FragmentManager already holds at
     * that pager position (for example after recreation) or builds one by screen type.
     */
    private fun setupTabs(temp: ArrayList<BottomTabs>?, fixedModel: FixedModel?) {
        if (temp == null) {
            return
        }

        setBottomTabs(temp)
        val menu = binding.bottomView.menu

        for (tab in temp) {
            var fragment: Fragment? = BatchPagerAdapter.findFragment(
                    supportFragmentManager,
                    binding.viewPagerHome.id,
                    pagerAdapter.getPositionForName(tab.screen)
            )

            if (fragment == null) {
                // Unknown screens get an EmptyFragment, so pages and menu items stay at matching
                // positions.
                fragment = when (tab.screen) {
                    "SCREEN_HOME" -> {
                        DynamicFragment.newInstance(tab.query, fixedModel, false, tab.screen)
                    }

                    "SCREEN_CHATS" -> {
                        ChatsListFragment.newInstanceWithMessage(pendingMessage)
                    }

                    "SCREEN_REPORTS_TUTOR" -> {
                        StudentDashboardFragment.newInstance()
                    }

                    "SCREEN_PROFILE" -> {
                        ProfileFragment.newInstance(viewModel.getCurrentUser().id, "")
                    }

                    "SCREEN_BATCHES" -> {
                        StudentBatchesFragment.newInstance(batchCode, screenName)
                    }

                    "SCREEN_TIMETABLE" -> {
                        TimeTableFragment.newInstance()
                    }

                    "SCREEN_GROW" -> {
                        DynamicFragment.newInstance(tab.query, fixedModel, false)
                    }

                    "SCREEN_STORE_OLD" -> {
                        StoreFragment.newInstance("")
                    }

                    "SCREEN_STORE" -> {
                        ScreenFactory.newInstance(tab.query, false)
                    }

                    else -> {
                        EmptyFragment()
                    }
                }
            }

            // Every tab gets a page, but only the first five get menu items, matching the five-tab
            // cap applied in handleTabsResult.
            pagerAdapter.addFragment(fragment, tab.screen)

            if (menu.size() < 5) {
                menu.add(0, AppConstants.BottomTabScreen.getInstance(tab.screen).value, 0, tab.name)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                // The menu size is read after the add, so the first added item (size 1) gets the
                // selected icon and all later ones get the normal icon.
                loadMenuIcon(if (menu.size() == 1) tab.selectedImageUrl else tab.imageUrl,
                        AppConstants.BottomTabScreen.getInstance(tab.screen).value)

                val navigationView = binding.bottomView.getChildAt(0) as BottomNavigationMenuView
                val itemView = navigationView.getChildAt(0) as BottomNavigationItemView

                // The new badge view is always added to the first item view of the navigation
                // menu, whichever tab is flagged.
                if (tab.isNew == AppConstants.YesNo.YES.value) {
                    LayoutInflater.from(this)
                            .inflate(R.layout.view_new_badge, navigationView, false)
                            .also { itemView.addView(it); }
                }

                if (tab.isHighlighted.isTrue()) {
                    showTabBadgeFor(tab)
                }
            }
        }

        binding.viewPagerHome.adapter = pagerAdapter
        // Setting the limit to the page count keeps every tab fragment alive, so switching tabs
        // does not recreate them.
        binding.viewPagerHome.offscreenPageLimit = pagerAdapter.count
        binding.tabLayout.setupWithViewPager(binding.viewPagerHome)

        setupListeners()

        // Looks up the shown page's tab by the pager's current position; the FAB is hidden for
        // home, store, profile and grow screens.
        val currentScreen = temp[binding.viewPagerHome.currentItem].screen
        when (currentScreen) {
            "SCREEN_HOME" -> {
                binding.fab.hide()
            }

            "SCREEN_STORE" -> {
                binding.fab.hide()
            }

            "SCREEN_STORE_OLD" -> {
                binding.fab.hide()
            }

            "SCREEN_PROFILE" -> {
                binding.fab.hide()
            }

            "SCREEN_GROW" -> {
                binding.fab.hide()
            }
        }

        try {
            // Loads data for the first shown page, since no page-change callback covers it;
            // failures are logged rather than thrown.
            val currentFrag = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as? BaseFragment
            currentFrag?.takeIf { it.isAdded }?.refreshOnResume()
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    private fun scheduleTabSelection() {
        binding.viewPagerHome.post { selectTabByScreen() }
    }

    fun setBottomTabs(bottomTabs : ArrayList<BottomTabs>?) {
        this.bottomTabs = bottomTabs
    }

    /**
     * Checks and clears the application's first-launch flag before starting the activity, so later
     * true flags in the same process do not open it again.
     */
    private fun openCategoryScreen() {
        val application = application as ValmeraApplication

        if(application.isFirstLaunch) {
            application.isFirstLaunch = false
            startActivity(Intent(this, CategoryActivity::class.java))
        }
    }

}
