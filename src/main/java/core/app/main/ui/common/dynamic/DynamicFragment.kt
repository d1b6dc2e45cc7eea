/*
 * Builds a vertical list of card views inside a scroll view and fills it from the server's page
 * for the query in its arguments. The list view is kept in a field from onCreateView until the
 * load needs it. setUp starts the load only once per view, and a failed load clears the loaded
 * flag so that a later call loads again. Each response rebuilds the list from scratch: the fixed
 * card first, when one was passed in, then each card's title with a button for its call to action.
 */
package core.app.main.ui.common.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.common.DeepLinkNavigator
import co.valmera.app.data.model.dynamiccards.DynamicPageResponse
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.stdy.R
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable

/**
 * A server-defined page of cards (the homes' SCREEN_HOME and SCREEN_GROW tabs, and
 * DynamicScreenActivity's SCREEN_DYNAMIC): it is made from the tab's query, the subscription
 * card fixed above it and, for a home tab, the tab's screen name. Standalone means it is shown
 * on its own screen rather than as a home tab. A home pauses media when it leaves this page.
 * The page is loaded from the server for its query once its view is made: the fixed card, then
 * each card's title and call to action, which opens the card's deeplink.
 */
class DynamicFragment : BaseFragment() {

    val query: String? get() = arguments?.getString(ARG_QUERY)
    val screen: String? get() = arguments?.getString(ARG_SCREEN)
    val isStandalone: Boolean get() = arguments?.getBoolean(ARG_STANDALONE) ?: false

    /** The subscription card shown above the page, if the tabs' response had one. */
    val fixedModel: FixedModel?
        get() = arguments?.getString(ARG_FIXED)?.let { Gson().fromJson(it, FixedModel::class.java) }

    private val disposables = CompositeDisposable()
    private var cards: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        cards = page
        return ScrollView(inflater.context).apply { addView(page) }
    }

    override fun setUp(view: View) {
        // isDataLoaded lasts only as long as the view: onDestroyView clears it, so a rebuilt view
        // loads again.
        if (!isDataLoaded) loadData()
    }

    override fun loadData() {
        // With no activity or no made view there is nothing to load into, and the flag stays
        // unset.
        val host = baseActivity ?: return
        val page = cards ?: return
        // Set before the request, so a second setUp during the load does not start another one.
        isDataLoaded = true
        disposables.add(host.dataManager.fetchDynamicPage(query)
            .subscribeOn(host.schedulers.io())
            .observeOn(host.schedulers.ui())
            .subscribe({ response -> showPage(page, response.data?.cards.orEmpty()) }, {
                isDataLoaded = false
                showErrorRes(R.string.error_loading)
            }))
    }

    private fun showPage(page: LinearLayout, list: List<DynamicPageResponse.Card>) {
        // Clears the previous load's views so that a reload does not duplicate cards. A null card
        // list shows just the fixed card.
        page.removeAllViews()
        // The fixed card is parsed from its JSON argument on every read of fixedModel.
        fixedModel?.let { fixed ->
            page.addView(TextView(page.context).apply {
                text = fixed.title
                setOnClickListener { DeepLinkNavigator.openDeeplink(context, fixed.deeplink) }
            })
        }
        for (card in list) {
            page.addView(TextView(page.context).apply { text = card.title })
            val cta = card.cta ?: continue
            page.addView(Button(page.context).apply {
                text = cta.text
                setOnClickListener { DeepLinkNavigator.openDeeplink(context, cta.deeplink) }
            })
        }
    }

    override fun onDestroyView() {
        // Disposing the request keeps its result from reaching a list that is gone. cards is
        // nulled for the same reason.
        disposables.clear()
        cards = null
        isDataLoaded = false
        super.onDestroyView()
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
                // Only a given model is stored, so fixedModel returns null when none was passed.
                if (fixedModel != null) putString(ARG_FIXED, Gson().toJson(fixedModel))
                putBoolean(ARG_STANDALONE, isStandalone)
                putString(ARG_SCREEN, screen)
            }
            return fragment
        }
    }
}
