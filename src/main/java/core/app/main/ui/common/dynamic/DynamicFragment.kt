package core.app.main.ui.common.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.ui.base.BaseFragment
import com.google.gson.Gson

/**
 * A server-defined page of cards (the homes' SCREEN_HOME and SCREEN_GROW tabs, and
 * DynamicScreenActivity's SCREEN_DYNAMIC): it is made from the tab's query, the subscription
 * card fixed above it and, for a home tab, the tab's screen name. Standalone means it is shown
 * on its own screen rather than as a home tab. A home pauses media when it leaves this page.
 */
class DynamicFragment : BaseFragment() {

    val query: String? get() = arguments?.getString(ARG_QUERY)
    val screen: String? get() = arguments?.getString(ARG_SCREEN)
    val isStandalone: Boolean get() = arguments?.getBoolean(ARG_STANDALONE) ?: false

    /** The subscription card shown above the page, if the tabs' response had one. */
    val fixedModel: FixedModel?
        get() = arguments?.getString(ARG_FIXED)?.let { Gson().fromJson(it, FixedModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun loadData() {
        isDataLoaded = true
    }

    companion object {
        private const val ARG_QUERY = "PARAM_QUERY"
        private const val ARG_FIXED = "PARAM_FIXED_MODEL"
        private const val ARG_STANDALONE = "PARAM_IS_STANDALONE"
        private const val ARG_SCREEN = "PARAM_SCREEN"

        @JvmStatic
        @JvmOverloads
        fun newInstance(query: String?, fixedModel: FixedModel?, isStandalone: Boolean, screen: String? = null): DynamicFragment {
            val fragment = DynamicFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_QUERY, query)
                if (fixedModel != null) putString(ARG_FIXED, Gson().toJson(fixedModel))
                putBoolean(ARG_STANDALONE, isStandalone)
                putString(ARG_SCREEN, screen)
            }
            return fragment
        }
    }
}
