/*
 * Contract for the batch settings screen; its progress calls are inherited from CouponHelpView.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings

import core.app.main.ui.base.CouponHelpView

/**
 * The online batch settings screen: told how deleting the batch went (null: deleted).
 */
interface OnlineBatchSettingsView : CouponHelpView {
    fun onBatchDeleteResult(s: String?)
}
