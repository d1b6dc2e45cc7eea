/*
 * Extends CouponHelpView with the callbacks NotificationsPresenter makes: the SMS count, which may
 * be null, and the notification being sent.
 */
package co.valmera.app.ui.common.notifications.create

import co.valmera.app.data.model.sms.SmsCountDetailModel
import core.app.main.ui.base.CouponHelpView

/**
 * The create/edit-notification screen: told the SMS units of the text and that the notification
 * went.
 */
interface NotificationsView : CouponHelpView {
    fun onSmsCountReceived(model: SmsCountDetailModel?)

    fun onNotificationSent()
}
