/*
 * Extends CouponHelpView with the callback LandingPresenter makes with a successful response's
 * data, which may be null.
 */
package co.valmera.app.ui.common.notifications.landing

import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The landing-screen picker: told the screens a notification can open.
 */
interface LandingView : CouponHelpView {
    fun onLandingScreensReceived(model: LandingScreenResponseModel?)
}
