/*
 * Keeps fragments and their optional titles in two parallel lists that only addFragment fills, so
 * index i of each belongs to page i. Every addition notifies the pager. The constructor's behavior
 * flag resumes only the current page's fragment, and a null title gives a page with no tab text.
 */
package co.valmera.app.ui.common.utils.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A ViewPager adapter over fragments added in page order, each with an optional tab title.
 */
class BatchPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    fun addFragment(fragment: Fragment, title: String? = null) {
        fragments.add(fragment)
        titles.add(title)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
