/*
 * The listener removes itself before calling onLayoutReady, so each registration triggers that
 * callback only once.
 */
package co.valmera.app.ui.live

import android.view.View
import android.view.ViewTreeObserver

class LayoutListener(private val view: View, private val activity: BaseRtcActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.onLayoutReady()
    }
}
