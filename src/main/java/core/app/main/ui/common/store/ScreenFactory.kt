package core.app.main.ui.common.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import co.valmera.app.ui.base.BaseFragment

/**
 * The server-defined store page (a home's SCREEN_STORE tab, or DynamicScreenActivity's
 * SCREEN_DYNAMIC_STORE): made from the tab's query, opened on the store tab with the given id
 * ("" for the first); standalone when shown on its own screen.
 */
class ScreenFactory : BaseFragment() {

    val query: String? get() = arguments?.getString(ARG_QUERY)
    val tabId: String get() = arguments?.getString(ARG_TAB_ID).orEmpty()
    val isStandalone: Boolean get() = arguments?.getBoolean(ARG_STANDALONE) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun loadData() {
        isDataLoaded = true
    }

    companion object {
        private const val ARG_QUERY = "PARAM_QUERY"
        private const val ARG_TAB_ID = "PARAM_TAB_ID"
        private const val ARG_STANDALONE = "PARAM_IS_STANDALONE"

        @JvmStatic
        fun newInstance(query: String?, tabId: String?, isStandalone: Boolean): ScreenFactory {
            val fragment = ScreenFactory()
            fragment.arguments = Bundle().apply {
                putString(ARG_QUERY, query)
                putString(ARG_TAB_ID, tabId ?: "")
                putBoolean(ARG_STANDALONE, isStandalone)
            }
            return fragment
        }

        /** Opened on the first store tab. */
        @JvmStatic
        fun newInstance(query: String?, isStandalone: Boolean): ScreenFactory = newInstance(query, "", isStandalone)
    }
}
