/*
 * newInstance stores the deep link in the arguments. onViewCreated reads its paramOne and loads it
 * in a JavaScript-enabled WebView. Any way of closing the sheet reaches onDismiss, which tells the
 * host activity when it implements Listener.
 */
package co.valmera.app.ui.common

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet with an in-app browser on the deep link's paramOne URL; closing it tells the
 * host (its Listener).
 */
class UtilBrowserBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * The host's part: the sheet was closed.
     */
    interface Listener {
        fun onBackClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_util_browser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the arguments, the model or paramOne is missing; then the web view stays
        // blank.
        val url = arguments?.getParcelable<DeeplinkModel>(ARG_DEEPLINK)?.paramOne
        val webView = view.findViewById<WebView>(R.id.wv_browser)
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        // An empty URL is treated like a missing one, and nothing is loaded.
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
    }

    /**
     * Fires for swipe, back, outside tap or dismiss() alike. A host that is not a Listener is
     * silently not told.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? Listener)?.onBackClicked()
    }

    companion object {
        private const val ARG_DEEPLINK = "DEEPLINK_MODEL"

        /**
         * Lets Java callers use UtilBrowserBottomSheetFragment.newInstance without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(deeplinkModel: DeeplinkModel?): UtilBrowserBottomSheetFragment = UtilBrowserBottomSheetFragment().apply {
            // Arguments survive fragment recreation, which constructor parameters would not; a
            // null model is stored as null.
            arguments = Bundle().apply { putParcelable(ARG_DEEPLINK, deeplinkModel) }
        }
    }
}
