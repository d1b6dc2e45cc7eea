/*
 * Shows a two-page ViewPager2 of video tabs, with a TabLayout kept in step with it and a toolbar
 * that has an up arrow. onCreate inflates the binding, gets the view model and injects
 * dependencies. It then sets up the toolbar, pager and tabs in that order before asking the view
 * model to load data. The pager and tab fields must be assigned before setupViewPager and
 * setupTabs run. The start page comes from a string extra, later intents with a create or delete
 * flag jump to page 1 and refetch, and tab selections are sent as analytics events.
 */
package co.valmera.app.ui.tutor.grow.videos

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsTracker3
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import common.app.core.databinding.GrowVideosBinding
import common.app.core.ui.tutor.grow.videos.adapter.VideoPagerAdapter
import common.app.core.ui.tutor.grow.videos.viewmodel.GrowVideosViewModel

class GrowVideosActivity : BaseActivity() {

    lateinit var viewModel: GrowVideosViewModel
    lateinit var binding: GrowVideosBinding
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var pagerAdapter: VideoPagerAdapter? = null

    override fun getViewModel(): ActivityComponent = viewModel.getActivityComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GrowVideosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // viewModel is lateinit and getViewModel reads it, so it is assigned before
        // injectDependencies and every setup step; reading it earlier throws
        // UninitializedPropertyAccessException.
        viewModel = ViewModelProvider(this, vmFactory)[GrowVideosViewModel::class.java]
        injectDependencies()
        setSupportActionBar(binding.toolbar)
        setupToolbar()
        viewPager = binding.viewPager
        tabLayout = binding.tabLayout
        setupViewPager()
        setupTabs()
        viewModel.loadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow, enabled in setupToolbar, acts the same as the back
                // button.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun injectDependencies() {
        activityComponent.inject(this)
    }

    fun setupToolbar() {
        with(binding.toolbar) {
            setNavigationIcon(R.drawable.ic_arrow_back)
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    // After a video was created or deleted, show the user's videos and reload them.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The create extra is checked first, so an intent with both extras only reads the create
        // flag. If that flag is false, nothing happens and the delete extra is ignored.
        if (intent != null && intent.hasExtra("IS_CREATE_VIDEO_API_HIT")) {
            val boolean = intent.getBooleanExtra("IS_CREATE_VIDEO_API_HIT",false)
            if(boolean) {
                // Page 1 is the tab titled my_videos in setupTabs, so the user lands on their own
                // list while it reloads.
                viewPager?.currentItem = 1
                viewModel.fetchMyVideos()
            }
        } else if (intent != null && intent.hasExtra("IS_DELETE_VIDEO_API_HIT")) {
            val boolean = intent.getBooleanExtra("IS_DELETE_VIDEO_API_HIT",false)
            if(boolean){
                viewPager?.currentItem = 1
                viewModel.fetchMyVideos()
            }
        }
    }

    fun setupViewPager() {
        pagerAdapter = VideoPagerAdapter(this).apply {
            setVideoTabs(viewModel.getVideoTabs())
        }
        viewPager?.adapter = pagerAdapter
        // Only the exact strings "0" and "1" pick a page. Any other value, such as "2", or a
        // missing extra opens page 0.
        val intentExtra = intent.getStringExtra("PARAM_SCREEN_POSITION")
        if (intentExtra != null) {
            when (intentExtra) {
                "0" -> {
                    viewPager?.setCurrentItem(0)
                }
                "1" -> {
                    viewPager?.setCurrentItem(1)
                }
                else -> { viewPager?.setCurrentItem(0) }
            }
        } else { viewPager?.setCurrentItem(0) }

    }

    fun setupTabs() {
        // The force-unwraps depend on onCreate assigning viewPager and tabLayout first. Tab titles
        // are set only for positions 0 and 1; any other position stays untitled.
        TabLayoutMediator(tabLayout!!, viewPager!!) { tab, position ->
            when (position) {
                0 -> tab.text = resources.getString(R.string.video_templates)
                1 -> tab.text = resources.getString(R.string.my_videos)
            }
        }.attach()
        // The listener is added after attach, so only selections made after setup are tracked.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    when (tab.position) {
                        0 -> {
                            trackEvent("Video template Click")
                        }
                        1 -> {
                            trackEvent("My videos click")
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * The action string is stored under "ACTION" and also picks the tracker call. Any other string
     * builds the params but logs nothing.
     */
    fun trackEvent(action: String) {
        val params = HashMap<String, Any?>()
        params["ACTION"] = action
        when (action) {
            "Video template Click" -> {
                AnalyticsTracker3.logVideoTemplatesClick(params, this)
            }
            "My videos click" -> {
                AnalyticsTracker3.logMyVideosClick(params, this)
            }
        }
    }

    companion object {

    }
}
