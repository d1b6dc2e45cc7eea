package core.app.main.ui.common.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import co.valmera.app.ui.base.BaseFragment

/**
 * The older course store page (a home's SCREEN_STORE_OLD tab, or DynamicScreenActivity's
 * SCREEN_STORE on its own screen), opened on the store tab with the given id ("" for the first).
 */
class StoreFragment : BaseFragment() {

    val tabId: String get() = arguments?.getString(ARG_TAB_ID).orEmpty()
    val isStandalone: Boolean get() = arguments?.getBoolean(ARG_STANDALONE) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun loadData() {
        isDataLoaded = true
    }

    companion object {
        private const val ARG_TAB_ID = "PARAM_TAB_ID"
        private const val ARG_STANDALONE = "PARAM_IS_STANDALONE"

        /** A home's store tab. */
        @JvmStatic
        fun newInstance(tabId: String): StoreFragment = create(tabId, false)

        /** The store on a screen of its own. */
        @JvmStatic
        fun newInstance(isStandalone: Boolean): StoreFragment = create("", isStandalone)

        private fun create(tabId: String, isStandalone: Boolean): StoreFragment {
            val fragment = StoreFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_TAB_ID, tabId)
                putBoolean(ARG_STANDALONE, isStandalone)
            }
            return fragment
        }
    }
}
