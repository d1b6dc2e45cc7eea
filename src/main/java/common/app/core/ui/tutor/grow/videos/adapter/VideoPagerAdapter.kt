/*
 * setVideoTabs fills the tab labels. The labels decide the page count and, by label, which
 * fragment each position creates.
 */
package common.app.core.ui.tutor.grow.videos.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import common.app.core.ui.tutor.grow.videos.fragments.MyVideosFragment
import common.app.core.ui.tutor.grow.videos.fragments.VideoCategoriesFragment
import common.app.core.ui.tutor.grow.videos.viewmodel.GrowVideosViewModel

/**
 * The promotional-videos pager: one page per tab, the template categories or the tutor's videos.
 */
class VideoPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val tabs = ArrayList<String>()

    fun setVideoTabs(videoTabs: List<String>) {
        tabs.clear()
        tabs.addAll(videoTabs)
        // The whole pager refreshes after a new tab list.
        notifyDataSetChanged()
    }

    override fun getItemCount() = tabs.size

    /**
     * Only the my-videos label picks the tutor's videos; every other label, the templates one
     * included, gets the categories page.
     */
    override fun createFragment(position: Int): Fragment = when (tabs[position]) {
        GrowVideosViewModel.TAB_MY_VIDEOS -> MyVideosFragment()
        else -> VideoCategoriesFragment()
    }
}
