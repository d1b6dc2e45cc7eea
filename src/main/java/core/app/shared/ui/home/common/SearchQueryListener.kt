/*
 * Each change delivers the page name and the query text together in one call.
 */
package core.app.shared.ui.home.common

/**
 * A home tab that searches: told the page the toolbar search is on and the text typed.
 */
interface SearchQueryListener {
    fun onQueryChanged(page: String, query: String)
}
