/*
 * Extends CouponHelpView with the callback RecipientsPresenter makes with a successful recipients
 * response.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients

import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import core.app.main.ui.base.CouponHelpView

/**
 * The recipient picker of a new notification: told the audiences, batches and courses to pick.
 */
interface RecipientsView : CouponHelpView {
    fun showRecipients(notificationRecipientsModel: NotificationRecipientsModel)
}
