/*
 * Base for screens that need display sizes. onCreate caches the display metrics and screen width,
 * then registers a one-shot LayoutListener that calls onLayoutReady after the content view's first
 * global layout.
 */
package co.valmera.app.ui.live

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ActivityComponent
import core.app.main.ui.live.util.ScreenUtil

abstract class BaseRtcActivity : BaseActivity() {

    var screenWidth: Int = 0

    var displayMetrics = DisplayMetrics()

    fun updateDisplayMetrics() {
        windowManager.defaultDisplay.getMetrics(displayMetrics)
    }

    fun updateScreenWidth() {
        screenWidth = ScreenUtil.getScreenWidth(this)
    }

    fun addLayoutListener() {
        findViewById<View>(android.R.id.content).apply {
            // Inside apply, this is the content view, and the qualified this passes the activity.
            viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, this@BaseRtcActivity))
        }
    }

    open fun onLayoutReady() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addLayoutListener()
        updateDisplayMetrics()
        updateScreenWidth()
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }
}
