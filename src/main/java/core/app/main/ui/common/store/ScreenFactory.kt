/*
 * Extends the course store page by adding the tab query's parameters to the courses' query. Its
 * argument keys for the tab id and standalone flag match StoreFragment's, so the inherited tabId
 * and isStandalone read what newInstance stores here.
 */
package core.app.main.ui.common.store

import android.net.Uri
import android.os.Bundle

/**
 * The server-defined store page (a home's SCREEN_STORE tab, or DynamicScreenActivity's
 * SCREEN_DYNAMIC_STORE): made from the tab's query, opened on the store tab with the given id
 * ("" for the first); standalone when shown on its own screen. The store page (StoreFragment) whose
 * courses' query also carries the tab query's parameters (e.g. "tabCategoryId=13700").
 */
class ScreenFactory : StoreFragment() {

    val query: String? get() = arguments?.getString(ARG_QUERY)

    override fun queryParams(): HashMap<String, String> {
        val params = super.queryParams()
        // The "?" prefix lets Uri read the query as a query string. For example,
        // "tabCategoryId=13700&sort=new" gives both keys, and an empty query gives none. The
        // query's values are put after the base ones, so they win when a key appears in both.
        val uri = Uri.parse("?" + query.orEmpty())
        for (key in uri.queryParameterNames) uri.getQueryParameter(key)?.let { params[key] = it }
        return params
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
