/*
 * Adds the one callback for a confirmed end of the session to the shared screen contract.
 */
package co.valmera.app.ui.live

import core.app.main.ui.base.CouponHelpView

/** The Agora live screen as its presenter sees it. */
interface GoLiveView : CouponHelpView {
    fun onLiveEnded()
}
