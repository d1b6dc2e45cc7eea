/*
 * Callbacks of the add/edit-parent screen; onParentSaved follows only a successful server reply.
 */
package shared.app.core.ui.common.userprofile.editparent

import core.app.main.ui.base.CouponHelpView

/**
 * The add/edit-parent screen as its presenter sees it.
 */
interface AddParentView : CouponHelpView {
    fun onParentSaved()

    /**
     * The calling code sent with the parent's mobile number (e.g. "91").
     */
    fun getCountryZipCode2(): String
}
