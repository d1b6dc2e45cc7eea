package app.ui.screens.profile.batches

import co.valmera.app.ui.base.BaseFragment

/**
 * The batches (live classes) tab of a user's profile. As far as the homes need it: the callback
 * interface its hosts implement.
 */
class LiveClassesFragment : BaseFragment() {

    /**
     * Implemented by the screens that host the tab (the homes, the user profile).
     */
    interface Listener
}
