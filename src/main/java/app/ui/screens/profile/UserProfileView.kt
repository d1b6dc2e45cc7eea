/*
 * Callbacks that the profile presenter makes on the ui scheduler after its calls finish.
 */
package app.ui.screens.profile

import co.valmera.app.data.model.studentprofile.TabsResponseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The user profile screen as its presenter sees it: the loaded profile, picture changes, the
 * student's new active status, and closing once the student is removed.
 */
interface UserProfileView : CouponHelpView {
    /**
     * Null means the load failed, after an error message has been shown.
     */
    fun onProfileLoaded(model: TabsResponseModel.TabsResponse?)

    fun onProfileImageUpdated(profileUrl: String)

    fun onProfileImageRemoved()

    fun onActiveStatusChanged(isActive: Int)

    fun closeScreen()
}
