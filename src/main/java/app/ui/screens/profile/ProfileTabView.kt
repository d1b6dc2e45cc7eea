/*
 * The presenter calls exactly one of these, on the ui scheduler, for each tab load.
 */
package app.ui.screens.profile

import core.app.main.ui.base.CouponHelpView

/**
 * A list tab of a user's profile as its presenter sees it: the rows loaded, or the load failed.
 */
interface ProfileTabView : CouponHelpView {
    fun onTabItemsLoaded(items: List<Any>)

    fun onTabLoadFailed()
}
