/*
 * Shows one popup at a time next to an anchor view, built in code as a dark gray column with the
 * text and a CTA button. The popup being shown is kept in popup so that dismiss or the next
 * showTooltip can close it. Tapping the CTA writes visibilityCount into prefs.shownCount, closes
 * the popup, then calls the listener's secondary action. Display is posted to the anchor's queue
 * and happens only if the anchor is still attached to a window then.
 */
package app.core.main.ui.tutor.tooltip.helper

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.core.main.ui.common.sharing.BaseListener
import app.core.main.ui.tutor.home.HomeScreensViewModel
import javax.inject.Inject

/**
 * Shows a toolbar item's coach mark: a popup by the anchor view with the text and a CTA button.
 * The CTA runs the host's secondary action and marks the coach mark as fully seen (shown count
 * set to visibilityCount), so it does not come back.
 */
class TooltipHelper @Inject constructor() {

    private var popup: PopupWindow? = null

    fun showTooltip(
        anchor: View,
        text: String,
        ctaText: String,
        gravity: Int,
        prefs: HomeScreensViewModel.CoachMarkPrefs,
        visibilityCount: Int,
        listener: BaseListener?
    ) {
        // Closes any earlier popup first, so at most one is open at a time.
        dismiss()
        val context = anchor.context
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixels, so this spacing does not scale with screen density.
            setPadding(24, 16, 24, 16)
            setBackgroundColor(Color.DKGRAY)
        }
        content.addView(TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
        })
        // The window is created before the button so that the button's click handler can close it.
        // The true argument makes it focusable.
        val window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        content.addView(Button(context).apply {
            this.text = ctaText
            setOnClickListener {
                // The count is saved before the popup closes and before the listener runs.
                prefs.shownCount = visibilityCount
                window.dismiss()
                listener?.onSecondaryAction()
            }
        })
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        popup = window
        // Showing is posted to run after the anchor's pending layout. If the anchor has no window
        // token by then, nothing is shown, but popup still holds the window.
        anchor.post {
            if (anchor.windowToken != null) window.showAsDropDown(anchor, 0, 0, gravity)
        }
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
