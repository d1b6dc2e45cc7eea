/*
 * Shows a batch's weekly timings as seven day tabs, Monday to Sunday, each backed by a
 * BatchTimingFragment. onCreate reads the batch and owner details from the launching intent and
 * finishes with an error message when required extras are missing. It then calls setupViewPager,
 * which builds the pager, reuses day fragments the fragment manager still holds and selects
 * today's tab. Fragments load lazily: whenever a page becomes current, a fragment that reports no
 * loaded data is asked to refresh. Fragments start child screens through launchIntentForResult,
 * and a successful result carrying a day list refreshes those days and jumps to the first of them.
 */
package co.valmera.app.ui.tutor.batchTimings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseFragment
import app.ui.common.utils.adapter.BatchPagerAdapter
import app.common.AppConstants
import co.valmera.stdy.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_batch_timing.*
import java.util.Calendar

/**
 * Acts as the fragments' Listener so that their result-returning launches come back to this
 * activity's onActivityResult.
 */
class BatchTimingActivity : BaseActivity(), BatchTimingFragment.Listener {
    private var pagerAdapter: BatchPagerAdapter? = null
    /**
     * True only when the launching intent's PARAM_HAS_EDIT_PERM extra equals 1; a missing extra
     * reads as -1 and gives false.
     */
    private var hasEditPerm = false
    private var isStudent = false
    private lateinit var batchCode: String
    /**
     * -1 means no id was supplied; onCreate finishes the activity in that case.
     */
    private var batchId: Int = -1
    private var courseId: Int = -1
    /**
     * Owner fields keep their defaults (-1 and empty name) when launched for a student, because
     * onCreate reads them only for non-students.
     */
    var batchOwnerId: Int = -1
    var batchOwnerUid: Int = -1
    var batchOwnerName: String = ""

    fun initPresenter() {
        activityComponent.inject(this)
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * The list order sets the tab order, so index 0 is Monday and index 6 is Sunday, which the
     * day-of-week mapping in setupViewPager relies on.
     */
    private val days = arrayListOf(DayV2(AppConstants.DayName.MONDAY.dayString, AppConstants.DayNumber.MONDAY.dayNumber),
            DayV2(AppConstants.DayName.TUESDAY.dayString, AppConstants.DayNumber.TUESDAY.dayNumber),
            DayV2(AppConstants.DayName.WEDNESDAY.dayString, AppConstants.DayNumber.WEDNESDAY.dayNumber),
            DayV2(AppConstants.DayName.THURSDAY.dayString, AppConstants.DayNumber.THURSDAY.dayNumber),
            DayV2(AppConstants.DayName.FRIDAY.dayString, AppConstants.DayNumber.FRIDAY.dayNumber),
            DayV2(AppConstants.DayName.SATURDAY.dayString, AppConstants.DayNumber.SATURDAY.dayNumber),
            DayV2(AppConstants.DayName.SUNDAY.dayString, AppConstants.DayNumber.SUNDAY.dayNumber))

    fun setupViewPager() {
        pagerAdapter = BatchPagerAdapter(supportFragmentManager)
        days.forEach {
            // Looks up a fragment the fragment manager already holds at this day's pager position;
            // only when none exists is a new one created from the batch fields, so they must be
            // set before this runs.
            val fragment = pagerAdapter?.let { adapter ->
                BatchPagerAdapter.findFragment(
                        supportFragmentManager,
                        viewPager.id,
                        adapter.getPositionForName(it.dayText)
                )
            } as BatchTimingFragment? ?: BatchTimingFragment.create(it.dayNumber, batchId, courseId, batchCode, batchOwnerId, hasEditPerm, batchOwnerName, batchOwnerUid)
            pagerAdapter?.addFragment(fragment, it.dayText)
        }

        viewPager.adapter = pagerAdapter
        // Keeping all seven pages off screen stops the pager from destroying fragments when
        // swiping; if the adapter is null it falls back to 1.
        viewPager.offscreenPageLimit = pagerAdapter?.count ?: 1
        tab_layout.setupWithViewPager(viewPager)

        viewPager.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(p0: Int) {}

                    // Loads a page's data only the first time it is shown, while isDataLoaded is
                    // false.
                    override fun onPageSelected(position: Int) {
                        val fragment = pagerAdapter?.getItem(position) as BaseFragment?
                        if (fragment != null && !fragment.isDataLoaded) {
                            fragment.refreshData()
                        }
                    }

                    override fun onPageScrolled(positin: Int, p1: Float, p2: Int) {}
                }
        )

        // ViewPager does not report the initial page through onPageSelected, so the first visible
        // fragment is refreshed here once the pager has been laid out.
        viewPager.post(object : Runnable {
            override fun run() {
                refreshCurrentFragment(pagerAdapter, viewPager)
            }
        })

        val calendar = Calendar.getInstance()
        // Calendar numbers days Sunday=1 to Saturday=7; this remaps them to Monday-first tab
        // indices, so Wednesday (4) gives tab 2 and Sunday (1) gives tab 6.
        val tabIdx = when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.MONDAY -> 0
            Calendar.TUESDAY -> 1
            Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3
            Calendar.FRIDAY -> 4
            Calendar.SATURDAY -> 5
            Calendar.SUNDAY -> 6
            else -> 0
        }
        val currentTab = tab_layout.getTabAt(tabIdx)
                if (currentTab != null) {
                    // Selection is posted so it runs after the tab layout has finished its pending
                    // layout work.
                    tab_layout.post(object : Runnable {
                        override fun run() {
                            selectTabDeferred(currentTab)
                        }
                    })
                }
    }

    private fun selectTabDeferred(currentTab: TabLayout.Tab) {
        currentTab.select()
    }


    override fun launchIntentForResult(intent: Intent) {
        startActivityForResult(intent, RC_BATCH_TIMING)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_BATCH_TIMING && resultCode == Activity.RESULT_OK) {
                // The returned intent is expected to carry the day list under PARAM_DAYS.
                val sortedDays = data?.getSerializableExtra(PARAM_DAYS) as ArrayList<DayV2>
            sortedDays.forEach {
                // Refreshes both the adapter's fragment for the day and any fragment the fragment
                // manager holds at that position, since the two may be different instances.
                val fragment = pagerAdapter?.getItem(
                        pagerAdapter?.getPositionForName(it.dayText)!!) as BatchTimingFragment
                fragment.refreshData()
                (BatchPagerAdapter.findFragment(
                        supportFragmentManager,
                        viewPager.id,
                        pagerAdapter?.getPositionForName(it.dayText)!!

                ) as BatchTimingFragment?)
                        ?.refreshData()
            }
            // also need to select the first tab according to the updated days list
            val firstTab = tab_layout.getTabAt(
                    pagerAdapter?.getPositionForName(sortedDays[0].dayText)!!)
            if (firstTab != null) {
                tab_layout.post( object : Runnable {
                    override fun run() {
                       selectTabAt(firstTab)
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_timing)
        setSupportActionBar(toolbar)

        initPresenter()

        isStudent = intent.getBooleanExtra(PARAM_IS_STUDENT, false)

        // The batch code and a batch id other than -1 are both required; otherwise the user sees a
        // message and the screen closes before the pager is built.
        if (intent == null || intent.getStringExtra(PARAM_BATCH_CODE) == null || intent.getIntExtra(PARAM_BATCH_ID, -1) == -1) {
            showToastRes(R.string.error_in_displaying_timings)
            finish()
        } else {
            batchCode = intent.getStringExtra(PARAM_BATCH_CODE) ?: ""
            batchId = intent.getIntExtra(PARAM_BATCH_ID, -1)

            // Only non-students must supply an owner id, and only they get the course id, owner
            // details and edit permission passed on to the fragments.
            if (!isStudent) {
                if (intent.getIntExtra(PARAM_BATCH_OWNER_ID, -1) == -1) {
                    showError(getString(R.string.error_in_displaying_timings))
                    finish()
                    return
                } else {
                    batchOwnerId = intent.getIntExtra(PARAM_BATCH_OWNER_ID, -1)
                    batchOwnerUid = intent.getIntExtra(PARAM_BATCH_OWNER_UID, -1)
                    batchOwnerName = intent.getStringExtra(PARAM_BATCH_OWNER_NAME) ?: ""

                    courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
                    hasEditPerm = intent.getIntExtra(PARAM_HAS_EDIT_PERM, -1) == 1
                }
            }
            setupViewPager()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Request code used for fragment-launched screens; onActivityResult ignores results with
         * any other code.
         */
        private const val RC_BATCH_TIMING = 9434
        const val PARAM_DAYS = "PARAM_DAYS"
        const val PARAM_IS_STUDENT = "PARAM_IS_STUDENT"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID"
        const val PARAM_BATCH_OWNER_UID = "PARAM_BATCH_OWNER_UID"
        const val PARAM_BATCH_OWNER_NAME = "PARAM_BATCH_OWNER_NAME"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_HAS_EDIT_PERM = "PARAM_HAS_EDIT_PERM"

        /**
         * Does nothing when the adapter is null or empty; otherwise refreshes the fragment at the
         * pager's current item if its data is not loaded yet.
         */
        fun refreshCurrentFragment(pagerAdapter: BatchPagerAdapter?, viewPager: ViewPager) {
           if (pagerAdapter != null && pagerAdapter.count> 0) {
                val fragment = pagerAdapter.getItem(viewPager.currentItem) as BaseFragment?
                if (fragment != null && !fragment.isDataLoaded) {
                    fragment.refreshData()
                }
            }
        }

        fun selectTabAt(tab: TabLayout.Tab) {
            tab.select()
        }

    }


}
