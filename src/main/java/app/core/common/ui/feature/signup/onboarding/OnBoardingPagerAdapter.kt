/*
 * Gives a ViewPager one full-size ImageView per drawable resource id in icons, in list order. Each
 * page view is built on demand in instantiateItem, added to the container and returned as its own
 * key object. That is why isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package app.core.common.ui.feature.signup.onboarding

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * The onboarding pages: one picture each, in the given order.
 */
class OnBoardingPagerAdapter(private val context: Context, private val icons: ArrayList<Int>) : PagerAdapter() {

    override fun getCount(): Int = icons.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setImageResource(icons[position])
        container.addView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
