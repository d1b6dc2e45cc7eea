/*
 * Holds the profile tab's state that the host pushes in: the screen name (first from the
 * arguments, then from updateScreenName), the chats toggle, the search text and whether search is
 * on. Its view is an empty frame, and loadData only marks the tab as loaded. Every method of the
 * listener interface has a default, so a host implements only the calls it uses.
 */
package core.app.main.ui.common.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.base.BaseFragment

/**
 * The homes' profile tab (SCREEN_PROFILE) of a user: its host passes on the toolbar's search
 * text and search state, the screen name to show and whether the tab's content is visible, and
 * is told when the profile changed.
 */
class ProfileFragment : BaseFragment() {

    /**
     * The host's side; each home handles the calls it needs.
     */
    interface ProfileListener {
        fun getOrganizationDetails(): OrganizationDetails? = null
        fun onScreenNameChanged(name: String) {}
        fun onTabVisibilityChanged(isVisible: Boolean) {}
        fun onChatsTabToggled(isMyChatsSelected: Boolean) {}
        fun searchChats(searchText: String) {}
        fun onSearchQueryChanged(name: String) {}
        fun onSearchVisibilityChanged(searchEnabled: Boolean) {}
        fun onProfileUpdated() {}
    }

    /**
     * 0 when the fragment has no arguments or no user id was stored.
     */
    val userId: Int get() = arguments?.getInt(ARG_USER_ID) ?: 0

    var screenName: String? = null
        private set
    var searchQuery: String = ""
        private set
    var isSearchEnabled: Boolean = false
        private set
    var isMyChatsSelected: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = arguments?.getString(ARG_SCREEN_NAME)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun loadData() {
        isDataLoaded = true
    }

    fun updateScreenName(name: String) {
        screenName = name
    }

    fun updateVisibility(isVisible: Boolean) {
        // Does nothing before the view is made or after it is gone.
        view?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun onMyChatsToggled(isMyChatsSelected: Boolean) {
        this.isMyChatsSelected = isMyChatsSelected
    }

    fun search(query: String?) {
        // A null query is kept as an empty string, the same as no search.
        searchQuery = query.orEmpty()
    }

    fun setSearchEnabled(enabled: Boolean) {
        isSearchEnabled = enabled
        // Turning search off also clears the query, so an earlier search does not come back when
        // search is turned on again.
        if (!enabled) searchQuery = ""
    }

    companion object {
        private const val ARG_USER_ID = "PARAM_USER_ID"
        private const val ARG_SCREEN_NAME = "PARAM_SCREEN_NAME"

        @JvmStatic
        fun newInstance(userId: Int, screenName: String?): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_USER_ID, userId)
                putString(ARG_SCREEN_NAME, screenName)
            }
            return fragment
        }
    }
}
