package app.ui.screens.profile.info

import co.valmera.app.ui.base.BaseFragment

/**
 * The info (attendance) tab of a user's profile. As far as the homes need it: the callback
 * interface its hosts implement.
 */
class AttendanceFragment2 : BaseFragment() {

    /**
     * Implemented by the screens that host the tab (the homes, the user profile).
     */
    interface Listener
}
