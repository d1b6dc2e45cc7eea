/*
 * Callbacks of the recipient picker. showRecipients gets the whole reply plus the requested type,
 * so the view chooses which list to show. showTemplateForm gets null when loading fails.
 */
package shared.app.core.ui.common.notifications.create.recipients.details

import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import core.app.main.ui.base.CouponHelpView

/**
 * The all-batches / all-courses picker: told the recipients of one type, and (used as a picker for
 * a video template) the template's form filled for the chosen batch or course.
 */
interface RecipientListView : CouponHelpView {
    fun showRecipients(recipients: NotificationRecipientsModel, type: String)

    fun showTemplateForm(form: TemplateForm?)
}
