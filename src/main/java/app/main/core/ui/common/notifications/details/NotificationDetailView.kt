/*
 * Adds three callbacks to CouponHelpView; showEditError takes an item position, and
 * NotificationDetailPresenter calls only the two delete ones.
 */
package app.main.core.ui.common.notifications.details

import core.app.main.ui.base.CouponHelpView

/**
 * The notification-details screen as its presenter sees it: the outcome of a delete, and the
 * refusal of an edit.
 */
interface NotificationDetailView : CouponHelpView {
    fun showEditError(position: Int)

    fun showDeleteError()

    fun onDeleteSuccess()
}
