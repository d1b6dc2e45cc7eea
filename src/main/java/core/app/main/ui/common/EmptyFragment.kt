/*
 * Builds a plain frame in code, without any layout file, and reports itself loaded on the first
 * loadData.
 */
package core.app.main.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import co.valmera.app.ui.base.BaseFragment

/**
 * The page a home shows for a bottom tab whose screen this app version does not know: an empty
 * view, with nothing to load.
 */
class EmptyFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun loadData() {
        // Marks the page loaded at once, since there is nothing to fetch.
        isDataLoaded = true
    }
}
