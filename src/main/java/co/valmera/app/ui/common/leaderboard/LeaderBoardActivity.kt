/*
 * Shows one or two test leaderboards in a ViewPager, chosen by the PARAM_TYPE extra, with a share
 * button that sends the current page's share text. onCreate reads the type and calls setupViews,
 * which sets up the toolbar, fills the pager and wires the share click. The fragments report
 * through ShareVisibilityListener whether the share button should show, and each page change asks
 * the new current fragment to hide sharing. getCurrentFragment finds the visible fragment through
 * the tag the pager adapter gives it, and both sharing and page changes depend on it.
 */
package co.valmera.app.ui.common.leaderboard

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.analytics.Analytics
import app.analytics.EventTracker
import app.common.CrashLogger
import app.common.DownloadHelper2
import co.valmera.app.ui.base.ActivityComponent
import app.ui.common.leaderboard.LeaderBoardFragment
import app.ui.common.utils.adapter.BatchPagerAdapter
import co.valmera.app.ui.common.utils.hide
import co.valmera.app.ui.common.utils.visible
import androidx.fragment.app.FragmentPagerAdapter
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_leader_board.*

class LeaderBoardActivity : BaseActivity(), LeaderBoardFragment.ShareVisibilityListener {

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_LIMIT = "PARAM_LIMIT"
        const val PARAM_TEST_ID = "PARAM_TEST_ID"
        const val PARAM_BATCH_TEST_ID = "PARAM_BATCH_TEST_ID"
        const val TYPE_BOTH = "TYPE_BOTH"
        const val TYPE_BATCH_ONLY = "TYPE_BATCH_ONLY"
        const val BATCH = "BATCH"
        const val INSTITUTE = "INSTITUTE"
    }

    // Stays TYPE_BOTH when the extra is absent. A present but null extra becomes "", which matches
    // neither type, so no pages are added.
    private var type = TYPE_BOTH
    override fun getViewModel(): ActivityComponent? {
        return null
    }

    // Each of these keeps -1 when its intent extra is missing.
    private var testId = -1
    private var batchTestId = -1
    private var limit = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        if (intent.hasExtra(PARAM_TYPE)) {
            type = intent.getStringExtra(PARAM_TYPE) ?: ""
        }
        setupViews()
    }

    fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            title = getString(R.string.leaderboard)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun setupViews() {
        setupToolbar()
        val pager = view_pager_leaderboard
        setupViewPager(pager)
        // Sharing happens only when the current page resolves to a LeaderBoardFragment. Otherwise
        // the click does nothing.
        llShareWhatsAppButton.setOnClickListener {
            val fragment = getCurrentFragment()
            if (fragment != null && fragment is LeaderBoardFragment) {
                DownloadHelper2.shareText(this, fragment.getShareText())
                trackShareEvent("Share test leaderboard click", fragment.getRankType())
            }
        }
    }

    fun setupViewPager(viewPager: ViewPager) {
        val adapter = BatchPagerAdapter(supportFragmentManager)
        // The limit is read for both types, but only the batch-only page is given it.
        limit = intent.getIntExtra(PARAM_LIMIT, -1)
        if (type == TYPE_BOTH) {
            //Show & use both tabs
            tab_layout_leaderboard.visibility = View.VISIBLE
            testId = intent.getIntExtra(PARAM_TEST_ID, -1)
            batchTestId = intent.getIntExtra(PARAM_BATCH_TEST_ID, -1)
            // The order of adding fixes the positions: the batch page is 0 and the institute page
            // is 1. onPageSelected and onShareVisibilityChanged rely on these positions.
            adapter.addFragment(LeaderBoardFragment().newBatchTestInstance(BATCH, testId, batchTestId), BATCH)
            adapter.addFragment(LeaderBoardFragment().newTestInstance(INSTITUTE, testId), INSTITUTE)
        } else if (type == TYPE_BATCH_ONLY) {
            //Hide tabs
            tab_layout_leaderboard.visibility = View.GONE
            testId = intent.getIntExtra(PARAM_TEST_ID, -1)
            adapter.addFragment(LeaderBoardFragment().newLimitedInstance(limit, BATCH, testId, batchTestId), BATCH)
        }

        viewPager.adapter = adapter
        // The tabs are linked to the pager even when the batch-only branch has hidden them.
        tab_layout_leaderboard.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 1 exists only for TYPE_BOTH, where it is the institute tab. Any error while
            // tracking or updating is logged rather than thrown.
            override fun onPageSelected(position: Int) {
                try {
                    if (position == 1) {
                        EventTracker.trackEvent(hashMapOf("ACTION" to "Online test institute rank tab click"), this@LeaderBoardActivity)
                    }
                    val fragment = getCurrentFragment()
                    if (fragment != null && fragment is LeaderBoardFragment) {
                        fragment.updateShareVisibility(false)
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }

            }

        })
    }

    // With butCheckCurrentPage true, the change applies only while page 0 is showing. For example,
    // a call with (true, true) made while page 1 is showing leaves the button as it was.
    override fun onShareVisibilityChanged(visible: Boolean, butCheckCurrentPage: Boolean) {
        if (butCheckCurrentPage) {
            if (view_pager_leaderboard.currentItem == 0) {
                setShareButtonVisible(visible)
            }
        } else {
            setShareButtonVisible(visible)
        }

    }

    fun setShareButtonVisible(visible: Boolean) {
        if (visible) {
            clShareWhatsappButton.visible()
        } else {
            clShareWhatsappButton.hide()
        }
    }

    // Returns null before an adapter is set, or when no fragment with that tag has been added yet.
    fun getCurrentFragment(): Fragment? {
        val adapter = view_pager_leaderboard.adapter
        if (adapter == null) {
            return null
        } else {
            // The fragment shown for that position is looked up in the fragment manager by the tag
            // the pager adapter gives it; a failed cast throws here.
            val itemId = (adapter as FragmentPagerAdapter).getItemId(view_pager_leaderboard.currentItem)
            return supportFragmentManager.findFragmentByTag("android:switcher:${view_pager_leaderboard.id}:$itemId")
        }
    }

    // A source of BATCH is logged as "Batch Test Rank" and INSTITUTE as "Institute Rank". Any
    // other value, or null, is logged as an empty string. Errors are logged, so a tracking failure
    // never interrupts the share.
    fun trackShareEvent(action: String, source: String?) {
        try {
            val eventData: HashMap<String, Any?> = hashMapOf()
            eventData["ACTION"] = action
            var sourceValue = ""
            source?.run {
                if (source == BATCH) {
                    sourceValue = "Batch Test Rank"
                } else if (source == INSTITUTE) {
                    sourceValue = "Institute Rank"
                }
            }
            eventData["source"] = sourceValue
            Analytics.trackEvent(eventData, this)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }
}
