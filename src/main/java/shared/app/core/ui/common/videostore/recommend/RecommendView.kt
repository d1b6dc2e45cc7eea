/*
 * Callbacks through which the recommend screen learns whether sending a recommendation succeeded
 * or failed, with a message on failure.
 */
package shared.app.core.ui.common.videostore.recommend

import core.app.main.ui.base.CouponHelpView

/**
 * The recommend-course screen: told whether the recommendation was sent.
 */
interface RecommendView : CouponHelpView {
    fun onRecommendSuccess()

    fun onRecommendFailed(errorMessage: String)
}
