/*
 * Shows a student's view of one batch as a header plus a tabbed pager of fragments, and acts as
 * the host those fragments call back into. Startup runs as a chain: onCreate reads the batch code
 * and optional tab, injects and attaches the presenter and asks it to load the batch.
 * onBatchLoaded stores the batch and requests the tab order, and onTabsOrderLoaded then builds the
 * toolbar, pager and header. The pager follows the server's tab order when that has tabs, or a
 * fixed order otherwise, and each page reuses a fragment restored by the fragment manager before
 * creating a new one. Shared fields such as batch, timings and the fragment references stay null
 * until that chain reaches them, so the host callbacks tolerate their absence.
 */
package co.valmera.app.ui.student.batchdetails

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment
import co.valmera.stdy.R
import co.valmera.app.databinding.ActivityBatchDetailsBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.livevideos.LiveVideosFragment
import co.valmera.app.ui.common.util.decode
import co.valmera.app.ui.common.util.isEncoded
import core.app.shared.ui.base.helpers.isGreaterThan
import co.valmera.app.ui.common.util.isNotFound
import co.valmera.app.ui.common.util.isValidLink
import app.ui.common.utils.adapter.BatchPagerAdapter
import co.valmera.app.ui.batch.details.BatchDetailsPresenter
import co.valmera.app.ui.batch.details.BatchDetailsView
import app.analytics.AnalyticsTracker3.AnalyticsEvents
import app.common.AppConstants
import app.common.DeepLinkNavigator.DeeplinkNavigator
import app.common.CrashLogger
import app.common.ShareHelper
import java.util.Locale
import javax.inject.Inject

/**
 * Implements the presenter's view and several fragment host interfaces; many of those callbacks
 * are empty here, and the rest answer from the loaded batch, the selected page or fixed student
 * values.
 */
class StudentBatchDetailsActivity : BaseActivity(), BatchDetailsView,
    OverviewFragment.OverviewListener, AnnouncementHistoryFragment.FragmentListener,
    BatchDetailsTestsFragment.TestsHostListener, ResourcesFragment.OnFragmentInteractionListener,
    StudyMaterialFragment.ResourceHost, HomeworkFragment.HomeworkFragmentListener,
    StudentAttendanceFragment.DataSource {

    companion object {
        /**
         * Request code for the notice preview; onActivityResult routes the 767 and 768 results
         * that come back under it to the announcement fragment.
         */
        private const val REQUEST_EDIT_DELETE_NOTICE = 765

        /**
         * Request code used when openTimings starts the timings screen.
         */
        private const val REQUEST_EDIT_BATCH_TIMING = 9433

        /**
         * Extra keys shared with the screens this activity starts; PARAM_BATCH_CODE is also the
         * key this activity requires in its own launching intent.
         */
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"

        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"

        private const val PARAM_IS_STUDENT = "PARAM_IS_STUDENT"

        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
    }

    /**
     * Injected in attachPresenter rather than at construction, so it stays uninitialized when
     * onCreate finds no batch code; onDestroy checks for that.
     */
    @Inject
    lateinit var presenter: BatchDetailsPresenter<BatchDetailsView>

    /**
     * Null until onBatchLoaded; while it is absent, intent extras built from it are skipped and
     * fragment factories that depend on it yield null.
     */
    private var batch: BatchList? = null
    private var timings: ArrayList<Timing>? = null
    lateinit var pagerAdapter: BatchPagerAdapter
    private var batchCode: String? = null
    /**
     * Tab requested by the launching intent under param_open_tab; scheduleTabSelection matches it
     * against fragment tags, page positions or page names.
     */
    private var openTab: String? = null
    private var overviewFragment: OverviewFragment? = null
    private var studyMaterialFragment: StudyMaterialFragment? = null
    private var announcementFragment: AnnouncementHistoryFragment? = null
    /**
     * Set only when the loaded settings contain at least one tab; while it stays null,
     * setupViewPager uses its fixed tab order.
     */
    private var tabsOrderSettings: BatchTabsOrderSettings? = null
    /**
     * Whether the most recently selected page is the homework page, reported through isTabVisible.
     */
    private var homeworkTabSelected = false
    /**
     * Archived state set by the presenter and read back through isArchived.
     */
    private var flag = false
    lateinit var binding: ActivityBatchDetailsBinding

    override fun onBatchLoaded(batchDetail: BatchList) {
        this.batch = batchDetail
        this.timings = batchDetail.timings
        // The tab order is requested only after the batch is stored, so the pager built later from
        // onTabsOrderLoaded can read the batch fields it passes into its fragments.
        this.batch?.let { presenter.loadTabsOrder(it.batchCode) }
    }

    override fun setArchived(isArchived: Boolean?) {
        // The !! makes a null argument throw here instead of being stored as false.
        this.flag = isArchived!!
    }

    override fun isArchived(): Boolean {
        return flag
    }

    override fun onScrollTopChanged(isOnTop: Boolean) {
    }

    override fun requestEdit(params: Int, enabled: Boolean) {
    }

    override fun onLoadRequested() {
    }

    override fun getViewModel() = null

    override fun onAddStudentsRequested() {
    }

    override fun getBatchCreatedDate(): String {
        // Falls back to an empty string when no batch is loaded or the batch has no created date.
        return batch?.createdDate ?: ""
    }

    private fun logTabEvent(tabName: CharSequence?, batchId: Int, batchCode: String) {
        try {
            tabName.toString().toUpperCase(Locale.ROOT)
            // The action is always empty, so no event is sent.
            val action = ""
            if (action != "") {
                val event = HashMap<String, Any>()
                event["ACTION"] = action
                event["batchId"] = batchId
                event["batchCode"] = batchCode
                AnalyticsEvents.trackEvent(event, this)
            }
        } catch (e: Exception) {
            // Any exception while building or sending the event is reported to the crash logger,
            // so it never reaches the page-change listener that calls this method.
            CrashLogger.logException(e)
        }
    }

    override fun loadData() {
        overviewFragment?.let {
            // Only an overview that has already loaded is refreshed; one that has not loaded yet
            // is left as it is.
            if (it.isDataLoaded()) {
                it.refreshData()
            }
        }
    }

    override fun openTimings() {
        Intent(this, BatchTimingActivity::class.java).let {
            // Batch extras are added only once a batch is loaded, but PARAM_IS_STUDENT is set
            // either way, so the timings screen always receives true for it.
            batch?.run {
                it.putExtra(PARAM_BATCH_CODE, batchCode)
                it.putExtra(PARAM_COURSE_ID, courseId)
                it.putExtra(PARAM_BATCH_ID, batchId)
            }
            it.putExtra(PARAM_IS_STUDENT, true)
            startActivityForResult(it, REQUEST_EDIT_BATCH_TIMING)
        }
    }

    override fun openAnnouncements() {
        // The page switches only when an announcements fragment was created; without one, the
        // announcements page may not be in the adapter at all.
        announcementFragment?.let {
            binding.viewPager.currentItem =
                pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_announcements))
        }
    }

    override fun showStudents(show: Boolean) {
    }

    override fun openAttendance() {
    }

    override fun openFacultyList() {
    }

    override fun updateBatchTimings(batchDays: ArrayList<Day>, isArchived: Boolean) {
    }

    override fun canPostAnnouncement(): Boolean {
        // Always true for this host, whatever the batch or its archive state.
        return true
    }

    override fun onDataRefreshed() {
    }

    override fun onNoticeSelected(noticeHistoryItem: NoticeHistoryItem) {
        // The preview is started for a result under REQUEST_EDIT_DELETE_NOTICE, so an edit or
        // delete made there comes back through onActivityResult and updates the announcement list
        // in place.
        Intent(this, AnnouncementPreviewActivity::class.java).apply {
            putExtra("param_notice_item", noticeHistoryItem)
            batch?.let {
                putExtra(PARAM_BATCH_CODE, it.batchCode)
            }
        }.also { startActivityForResult(it, REQUEST_EDIT_DELETE_NOTICE) }
    }

    fun setupViewPager() {
        // A new adapter is built on each call, and pages are added in display order, so the
        // sequence of addFragment calls below fixes both the tab order and each page's position.
        pagerAdapter = BatchPagerAdapter(supportFragmentManager)
        // The server order is used when isGreaterThan reports more than zero tabs; null settings,
        // null data or an empty list all lead to the fixed order in the else branch.
        if (tabsOrderSettings?.data?.tabs?.size.isGreaterThan(0)) {
            pagerAdapter.run {
                // Overview is always the first page in this branch, whatever the settings list; a
                // fragment the fragment manager restored after recreation is reused before a new
                // one is made.
                overviewFragment = BatchPagerAdapter.findFragment(
                    supportFragmentManager, binding.viewPager.id,
                    getPositionForName(getString(R.string.view_pager_batch_details_overview))
                ) as? OverviewFragment
                if (overviewFragment == null) {
                    overviewFragment = OverviewFragment.newStudentInstance(batch, timings)
                }
                addFragment(overviewFragment, getString(R.string.view_pager_batch_details_overview))
                tabsOrderSettings?.data?.tabs?.let {
                    for (tab in it) {
                        // A tab counts as active when isActive is missing or holds any value other
                        // than 0, so only an explicit 0 hides it.
                        if (tab.isActive == null || tab.isActive != 0) {
                            // Each active tab maps to one page type by its tabId, and tab.label
                            // becomes the page title; a tabId that matches none of these branches
                            // adds no page.
                            if (tab.tabId == AppConstants.TabType.ANNOUNCEMENTS.value) {
                                announcementFragment = BatchPagerAdapter.findFragment(
                                    supportFragmentManager, binding.viewPager.id,
                                    getPositionForName(getString(R.string.view_pager_batch_details_announcements))
                                ) as? AnnouncementHistoryFragment
                                if (announcementFragment == null) {
                                    // Created only when a batch is loaded; otherwise the field
                                    // stays null and is still passed to addFragment.
                                    announcementFragment =
                                        batch?.run { AnnouncementHistoryFragment.newBatchInstance(batchCode, ownerId, null, null) }
                                }
                                addFragment(announcementFragment, tab.label)
                            } else if (tab.tabId == AppConstants.TabType.STUDY_MATERIAL.value) {
                                studyMaterialFragment = BatchPagerAdapter.findFragment(
                                    supportFragmentManager, binding.viewPager.id,
                                    getPositionForName(getString(R.string.view_pager_batch_details_study_material))
                                ) as? StudyMaterialFragment
                                if (studyMaterialFragment == null) {
                                    studyMaterialFragment =
                                        StudyMaterialFragment.newInstance(batch, null, false, 0)
                                }
                                addFragment(studyMaterialFragment, tab.label)
                            } else if (tab.tabId == AppConstants.TabType.ASSIGNMENTS.value) {
                                // The elvis chain tries the restored fragment first and then
                                // builds one from the batch; with no batch loaded, the result is
                                // null.
                                val homeworkFragment = BatchPagerAdapter.findFragment(
                                    supportFragmentManager, binding.viewPager.id,
                                    getPositionForName(getString(R.string.view_pager_batch_details_homework))
                                ) as? HomeworkFragment
                                    ?: batch?.run {
                                        HomeworkFragment.newInstance(
                                            batchCode,
                                            batchId,
                                            -1,
                                            null
                                        )
                                    }
                                addFragment(homeworkFragment, tab.label)
                            } else if (tab.tabId == AppConstants.TabType.TESTS.value) {
                                val testsFragment = BatchPagerAdapter.findFragment(
                                    supportFragmentManager, binding.viewPager.id,
                                    getPositionForName(getString(R.string.view_pager_batch_details_tests))
                                ) as? BatchDetailsTestsFragment
                                    ?: BatchDetailsTestsFragment.newInstance(batch, null)
                                addFragment(testsFragment, tab.label)
                            } else if (tab.tabId == AppConstants.TabType.VIDEOS.value) {
                                // The VIDEOS tab id maps to the resources page, which is added
                                // only while the presenter enables resources, so disabling them
                                // drops this tab even when the settings list it.
                                if (presenter.isResourcesEnabled) {
                                    val resourcesFragment = BatchPagerAdapter.findFragment(
                                        supportFragmentManager, binding.viewPager.id,
                                        getPositionForName(getString(R.string.view_pager_batch_details_resources))
                                    ) as? ResourcesFragment
                                        ?: ResourcesFragment.newInstance(batch, null, false, 0)
                                    addFragment(resourcesFragment, tab.label)
                                }
                            } else if (tab.tabId == AppConstants.TabType.ATTENDANCE.value) {
                                val attendanceFragment = BatchPagerAdapter.findFragment(
                                    supportFragmentManager, binding.viewPager.id,
                                    getPositionForName(getString(R.string.view_pager_batch_details_attendance))
                                ) as? StudentAttendanceFragment ?: batch?.run {
                                    // Only a newly created attendance fragment gets this activity
                                    // as its data source here; a restored one is reused as found,
                                    // without this call.
                                    StudentAttendanceFragment.newInstance(batchCode, batchId, null)?.also { newInstance ->
                                        newInstance.setDataSource(this@StudentBatchDetailsActivity)
                                    }
                                }
                                addFragment(attendanceFragment, tab.label)
                            } else if (tab.tabId == AppConstants.TabType.LIVE_VIDEOS.value) {
                                val liveVideosFragment = BatchPagerAdapter.findFragment(
                                    supportFragmentManager, binding.viewPager.id,
                                    getPositionForName(getString(R.string.view_pager_batch_details_live))
                                ) as? LiveVideosFragment
                                    ?: batch?.run { LiveVideosFragment.newInstance(batchId, AppConstants.CourseType.BATCH.value) }
                                addFragment(liveVideosFragment, tab.label)
                            }
                        }
                    }
                }
            }
        } else {
            // In the fallback path, each fragment is added with its title in a fixed order. A title
            // not added yet resolves to the position its page will take, so restored fragments are
            // still found at their index, including the resources condition.
            pagerAdapter.run {
                // Pages are added as overview, attendance, homework, announcements, tests,
                // resources when enabled, study material and live videos, and this sequence fixes
                // both tab order and positions.
                overviewFragment = BatchPagerAdapter.findFragment(
                    supportFragmentManager, binding.viewPager.id,
                    getPositionForName(getString(R.string.view_pager_batch_details_overview))
                ) as? OverviewFragment
                if (overviewFragment == null) {
                    overviewFragment = OverviewFragment.newStudentInstance(batch, timings)
                }
                addFragment(overviewFragment, getString(R.string.view_pager_batch_details_overview))
                val attendanceFragment = BatchPagerAdapter.findFragment(
                    supportFragmentManager, binding.viewPager.id,
                    getPositionForName(getString(R.string.view_pager_batch_details_attendance))
                ) as? StudentAttendanceFragment ?: batch?.run {
                    StudentAttendanceFragment.newInstance(batchCode, batchId, null)?.also { newInstance ->
                        newInstance.setDataSource(this@StudentBatchDetailsActivity)
                    }
                }
                addFragment(attendanceFragment, getString(R.string.view_pager_batch_details_attendance))
                val homeworkFragment = BatchPagerAdapter.findFragment(
                    supportFragmentManager, binding.viewPager.id,
                    getPositionForName(getString(R.string.view_pager_batch_details_homework))
                ) as? HomeworkFragment
                    ?: batch?.run {
                        HomeworkFragment.newInstance(
                            batchCode,
                            batchId,
                            -1,
                            null
                        )
                    }
                addFragment(homeworkFragment, getString(R.string.view_pager_batch_details_homework))
                announcementFragment = BatchPagerAdapter.findFragment(
                    supportFragmentManager, binding.viewPager.id,
                    getPositionForName(getString(R.string.view_pager_batch_details_announcements))
                ) as? AnnouncementHistoryFragment
                if (announcementFragment == null) {
                    announcementFragment =
                        batch?.run { AnnouncementHistoryFragment.newBatchInstance(batchCode, ownerId, null, null) }
                }
                addFragment(announcementFragment, getString(R.string.view_pager_batch_details_announcements))
                val testsFragment = BatchPagerAdapter.findFragment(
                    supportFragmentManager, binding.viewPager.id,
                    getPositionForName(getString(R.string.view_pager_batch_details_tests))
                ) as? BatchDetailsTestsFragment
                    ?: BatchDetailsTestsFragment.newInstance(batch, null)
                addFragment(testsFragment, getString(R.string.view_pager_batch_details_tests))
                // Skipping resources shifts every later page down by one: study material moves
                // from index 6 to 5, and live videos from 7 to 6.
                if (presenter.isResourcesEnabled) {
                    val resourcesFragment = BatchPagerAdapter.findFragment(
                        supportFragmentManager, binding.viewPager.id,
                        getPositionForName(getString(R.string.view_pager_batch_details_resources))
                    ) as? ResourcesFragment
                        ?: ResourcesFragment.newInstance(batch, null, false, 0)
                    addFragment(resourcesFragment, getString(R.string.view_pager_batch_details_resources))
                }
                studyMaterialFragment = BatchPagerAdapter.findFragment(
                    supportFragmentManager, binding.viewPager.id,
                    getPositionForName(getString(R.string.view_pager_batch_details_study_material))
                ) as? StudyMaterialFragment
                if (studyMaterialFragment == null) {
                    studyMaterialFragment = StudyMaterialFragment.newInstance(batch, null, false, 0)
                }
                addFragment(studyMaterialFragment, getString(R.string.view_pager_batch_details_study_material))
                val liveVideosFragment = BatchPagerAdapter.findFragment(
                    supportFragmentManager, binding.viewPager.id,
                    getPositionForName(getString(R.string.view_pager_batch_details_live))
                ) as? LiveVideosFragment
                    ?: batch?.run { LiveVideosFragment.newInstance(batchId, AppConstants.CourseType.BATCH.value) }
                addFragment(liveVideosFragment, getString(R.string.view_pager_batch_details_live))
            }
        }
        binding.viewPager.run {
            adapter = pagerAdapter
            // The offscreen limit covers every page, so the ViewPager keeps all fragments attached
            // instead of destroying pages away from the current one, and their loaded state
            // survives swiping.
            offscreenPageLimit = pagerAdapter.count
        }
        // Tab titles come from the adapter's page titles, which are the names or labels passed to
        // addFragment.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The cast assumes every page is a BaseFragment; a page of any other type would
                // throw here.
                val fragment = pagerAdapter.getItem(position) as BaseFragment
                // Pages load lazily: a page that has not loaded its data refreshes the first time
                // it is selected, and a page that has loaded is left alone.
                if (!fragment.isDataLoaded()) {
                    fragment.refreshData()
                }
                // Recomputed on every selection, so it is true only while the homework page is the
                // selected one.
                homeworkTabSelected = fragment is HomeworkFragment

                batch?.let {
                    // Called only while a batch is loaded, with the title of the page now shown.
                    logTabEvent(
                        pagerAdapter.getPageTitle(binding.viewPager.currentItem),
                        it.batchId,
                        it.batchCode
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Handling of the requested tab runs only after the adapter and listener are in place,
        // since scheduleTabSelection does nothing without an initialized pagerAdapter.
        openTab?.let { openTab ->
            if ("VIDEOS".equals(
                    openTab,
                    ignoreCase = true
                ) && presenter.currentUserRole == AppConstants.UserRole.PARENT.value
            ) {
                // A parent opening with VIDEOS returns before any tab is selected and before any
                // video link is opened, so the pager keeps its first page.
                return
            }
            scheduleTabSelection()

            if ("VIDEOS".equals(openTab, ignoreCase = true)) {
                // The video link comes from the PARAM_THREE extra; it is decoded only when
                // isEncoded says so and opened only when isValidLink accepts the result; otherwise
                // nothing further happens.
                intent.getStringExtra("PARAM_THREE")?.let { url1 ->
                    val url = if (url1.isEncoded()) {
                        url1.decode()
                    } else {
                        url1
                    }
                    if (url.isValidLink()) {
                        // The link goes to the deeplink navigator as a UTIL_VIDEO screen, with the
                        // link in paramOne and the YOUTUBE_HTML type in paramTwo.
                        val model = DeeplinkModel().apply {
                            screen = "UTIL_VIDEO"
                            paramOne = url
                            paramTwo = ShareHelper.DeeplinkType.YOUTUBE_HTML.type
                            paramThree = "false"
                        }
                        DeeplinkNavigator.navigate(this, model, null)
                    }
                }
            }
        }
    }

    fun scheduleTabSelection() {
        // Without an adapter there are no pages to select, so the call does nothing; posting
        // defers the selection until the ViewPager has handled the adapter set in setupViewPager.
        if (::pagerAdapter.isInitialized) {
            binding.viewPager.post {
                // Fragment tags select their page by resource name, while study material and live
                // videos match openTab against the decimal text of their current position; with
                // study material at index 6, an openTab of 6 selects it.
                if (openTab == OverviewFragment.TAG) {
                    binding.viewPager.currentItem =
                        pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_overview))
                } else if (openTab == StudentAttendanceFragment.TAG) {
                    binding.viewPager.currentItem =
                        pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_attendance))
                } else if (openTab == AnnouncementHistoryFragment.TAG) {
                    binding.viewPager.currentItem =
                        pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_announcements))
                } else if (openTab == BatchDetailsTestsFragment.TAG) {
                    binding.viewPager.currentItem =
                        pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_tests))
                } else if (openTab == ResourcesFragment.TAG) {
                    binding.viewPager.currentItem =
                        pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_resources))
                } else if (openTab == HomeworkFragment.TAG) {
                    binding.viewPager.currentItem =
                        pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_homework))
                } else if (openTab == pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_study_material)).toString()) {
                    binding.viewPager.currentItem =
                        pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_study_material))
                } else if (openTab == pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_live)).toString()) {
                    binding.viewPager.currentItem =
                        pagerAdapter.getPositionForName(getString(R.string.view_pager_batch_details_live))
                } else {
                    // Any other value is read as a page name in upper case, so attendance becomes
                    // ATTENDANCE; a position that isNotFound rejects, or one at or past count,
                    // leaves the current page unchanged.
                    val tab = openTab?.uppercase(Locale.ROOT)
                    val position = pagerAdapter.getPositionForName(tab)
                    if (isNotFound(position) || position >= pagerAdapter.count) return@post
                    binding.viewPager.currentItem = position
                }
            }
        }
    }

    fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.ivBack.setOnClickListener { onBackPressed() }
    }

    fun bindBatchHeader() {
        // The trim predicate drops leading and trailing characters at or below the space code,
        // which covers control characters as well as spaces.
        binding.tvBatchName.text = batch?.name?.trim { it <= ' ' }
        binding.tvSubjectName.text = batch?.subjectName
        binding.tvCourseName.text = batch?.courseName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the notice request is matched here; results for any other request code fall through
        // after the super call.
        when (requestCode) {
            REQUEST_EDIT_DELETE_NOTICE -> when (resultCode) {
                // Result 767 goes to the delete handler and 768 to the edit handler, each with the
                // notice read back from param_notice_item; any other result code, including a
                // cancel, changes nothing.
                767 -> {
                    val notice = data?.getParcelableExtra<NoticeHistoryItem>("param_notice_item")
                    announcementFragment?.onNoticeDeleted(notice)
                }

                768 -> {
                    val notice = data?.getParcelableExtra<NoticeHistoryItem>("param_notice_item")
                    announcementFragment?.onNoticeEdited(notice)
                }
            }
        }
    }

    fun finishWithResult() {
        // The caller always receives RESULT_OK with an empty intent, whatever happened on this
        // screen.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onBackPressed() {
        // Back goes through finishWithResult instead of the default handling, so leaving by back
        // also reports RESULT_OK.
        finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBatchDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a batch code, the screen shows an error and finishes before the presenter is
        // ever attached.
        if (intent?.getStringExtra(PARAM_BATCH_CODE) != null) {
            batchCode = intent.getStringExtra(PARAM_BATCH_CODE)
            // The open tab is stored before loading starts, so setupViewPager can act on it once
            // the pager exists.
            if (intent.hasExtra("param_open_tab") && intent.getStringExtra(
                    "param_open_tab"
                ) != null
            ) {
                openTab = intent.getStringExtra("param_open_tab")
            }
            // Injection and attach must come before any presenter call below.
            attachPresenter()
            batchCode?.let { batchCode ->
                if (presenter.isSessionActive) {
                    if (presenter.shouldReload()) {
                        presenter.loadBatch(batchCode)
                    }
                } else {
                    presenter.loadBatch(batchCode)
                }
            }
        } else {
            showErrorRes(R.string.error_in_displaying_batch)
            finish()
        }
    }

    override fun onDestroy() {
        // The presenter is absent when onCreate finished early for lack of a batch code, so
        // detaching is guarded.
        if (::presenter.isInitialized) {
            presenter.onDetach()
        }
        super.onDestroy()
    }

    @SuppressLint("RestrictedApi")
    private fun initViews() {
        // Edit and menu controls are hidden in the student view; the toolbar, then the pager, then
        // the header text from the batch are set up after that.
        binding.ivEditBatch.visibility = View.INVISIBLE
        binding.ivBatchMenu.visibility = View.GONE
        setupToolbar()
        setupViewPager()
        bindBatchHeader()
    }

    private fun attachPresenter() {
        // Injection fills presenter, and onAttach links it to this view so that its results arrive
        // through callbacks such as onBatchLoaded.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onTabsOrderLoaded(batchTabsOrderSettings: BatchTabsOrderSettings) {
        try {
            // A size of 0 leaves tabsOrderSettings unchanged, which selects the fixed page order.
            if (batchTabsOrderSettings.data.tabs.size > 0) {
                tabsOrderSettings = batchTabsOrderSettings
                // The list is sorted in place after it is stored, so the stored settings see
                // ascending order: orders 3, 1, 2 become 1, 2, 3. A null order throws and is
                // caught below, leaving the list as the sort left it.
                batchTabsOrderSettings.data?.tabs?.sortWith { a, b -> a.order!! - b.order!! }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Called after the try block, so the views are built even when the settings are empty or
        // the sort failed.
        initViews()
    }

    override fun isTabVisible() = homeworkTabSelected

    // A student views the batch's resources but does not manage them.
    override fun canPerformActions() = false

    override fun onResourcesReady() {
    }

    /**
     * Reports ready once setupViewPager has created the adapter.
     */
    override fun isReady() = ::pagerAdapter.isInitialized

    override fun onReady() {
        // Study material loads its data only once; a fragment that has already loaded is not
        // reloaded.
        studyMaterialFragment?.let {
            if (!it.isDataLoaded()) {
                it.loadData()
            }
        }
    }
}
