/*
 * Opens a game URL, passed as an intent extra, in a WebView with JavaScript, DOM storage, cookies
 * and autoplaying media turned on. GameWebViewClient intercepts each link the page follows. A link
 * whose host is one of three allowed bases, or a subdomain of one, loads in the same WebView. Any
 * other link goes to an installed app that can view it, or a toast appears if none can. A missing
 * or empty URL shows an error toast and finishes the activity, and onDestroy destroys the WebView.
 */
package co.valmera.app.ui.common.game

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_game_zop_webview.*
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

class GameZopWebViewActivity : BaseActivity() {

    /**
     * Set only in onCreate, and only after the extra is known to be present and non-empty.
     */
    private var gameUrl: String? = null

    companion object {
        const val EXT_GAME_URL = "EXT_GAME_URL"
    }

    class GameWebViewClient : WebViewClient() {
        /**
         * queryIntentActivities with MATCH_DEFAULT_ONLY checks that some activity can handle
         * ACTION_VIEW for this URL, so startActivity is reached only when a handler exists.
         */
        fun openExternalUrl(view: WebView, url: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val pm = view.context.packageManager
            val list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list.size > 0) {
                view.context.startActivity(intent)
            } else {
                // The message string is read through the application context, not through the
                // WebView's context.
                Toast.makeText(view.context, ValmeraApplication.appContext.getString(co.valmera.stdy.R.string.no_application_found), Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Returning true in every case tells the WebView that this client handled the navigation,
         * so allowed links proceed only through the explicit loadUrl below.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            super.shouldOverrideUrlLoading(view, url)
            var domain: String
            try {
                // The host checked is that of the link being opened, so a link from an allowed
                // page that points elsewhere opens outside the app.
                domain = URL(url).host
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                // An empty host matches no allowed base, so a link with an unparsable URL is sent
                // outside the app.
                domain = ""
            }
            // Pages of the game and payment hosts stay in the WebView, other links open externally
            if (view != null) {
                if (isHostOrSubdomain(domain, "gamezop.com") || isHostOrSubdomain(domain, "securegw.paytm.in") || isHostOrSubdomain(domain, "hdfcbank.com")) {
                    view.loadUrl(url ?: "")
                } else {
                    url?.let { openExternalUrl(view, it) }
                }
            }
            return true
        }

        /**
         * The host is lower-cased with Locale.ROOT, so letter case and the device locale do not
         * affect the match, and each base must be written in lower case. For base "example.org",
         * "example.org" and "pay.example.org" match, but "myexample.org" does not, because the
         * required dot is missing.
         */
        private fun isHostOrSubdomain(host: String, base: String): Boolean {
            val normalized = host.toLowerCase(Locale.ROOT)
            return normalized == base || normalized.endsWith(".$base")
        }
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_zop_webview)
        // The URL must be both present and non-empty, otherwise the else branch toasts and
        // finishes.
        if (intent.hasExtra(EXT_GAME_URL) && !TextUtils.isEmpty(intent.getStringExtra(EXT_GAME_URL))) {
            gameUrl = intent.getStringExtra(EXT_GAME_URL)
            webViewGameZop.setSoundEffectsEnabled(true)
            webViewGameZop.settings.javaScriptEnabled = true
            webViewGameZop.settings.javaScriptCanOpenWindowsAutomatically = true
            webViewGameZop.settings.setGeolocationEnabled(true)
            webViewGameZop.settings.useWideViewPort = true
            webViewGameZop.settings.loadWithOverviewMode = true
            webViewGameZop.settings.allowContentAccess = true
            webViewGameZop.settings.databaseEnabled = true
            webViewGameZop.settings.loadsImagesAutomatically = true
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // An alpha of 1 out of 255 makes the WebView background almost fully transparent
            // black.
            webViewGameZop.setBackgroundColor(Color.argb(1, 0, 0, 0))
            webViewGameZop.settings.domStorageEnabled = true


            webViewGameZop.settings.databaseEnabled = true

            // These calls exist only from the API levels they are guarded by, so each setting is
            // skipped on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptThirdPartyCookies(webViewGameZop, true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webViewGameZop.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webViewGameZop.settings.mediaPlaybackRequiresUserGesture = false
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This static call turns off remote debugging of WebView contents for every
                // WebView in the process, not just this one.
                WebView.setWebContentsDebuggingEnabled(false)  //disable
            }

            // Hardware layers are used from KitKat up and software layers below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webViewGameZop.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                webViewGameZop.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            webViewGameZop.settings.allowFileAccess = true
            // The client is attached before the first load, so links followed from the loaded
            // pages pass through its host check.
            webViewGameZop.webViewClient = GameWebViewClient()
            webViewGameZop.loadUrl(gameUrl ?: "")
        } else {
            showToast(getString(R.string.invalid_link))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the WebView when the activity goes away releases its page and resources.
        webViewGameZop.destroy()
    }
}
