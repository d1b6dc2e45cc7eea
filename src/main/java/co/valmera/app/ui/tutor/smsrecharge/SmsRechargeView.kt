/*
 * Callbacks the recharge presenter makes on the ui thread: the details for each kind of credit,
 * and one success signal per recharge kind. Failures reach the view through its inherited message
 * methods.
 */
package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import core.app.main.ui.base.CouponHelpView

/**
 * The SMS / live-class recharge screen as its presenter sees it: the current credits and pack
 * prices, and the results of a recharge.
 */
interface SmsRechargeView : CouponHelpView {
    fun showSmsDetails(smsDetails: SmsDetailsModel.SmsDetailsData?)

    fun showLiveStreamData(liveStreamData: LiveStreamResponseModel)

    fun onSmsRechargeSuccess()

    fun onLiveRechargeSuccess()
}
