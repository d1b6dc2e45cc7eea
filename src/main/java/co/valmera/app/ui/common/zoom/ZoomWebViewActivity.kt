/*
 * Shows a web page in a WebView, opened with a URL extra, and lets that page call back into the
 * app through a JavaScript bridge registered as "mobile". onCreate sets up the toolbar, injection,
 * the ZoomViewModel observers, the bridge, a WebViewClient and the WebView settings, then loads
 * the extra URL. Page script drives three actions through ZoomJsInterface and the anonymous
 * ZoomWebViewListener: loading a link, leaving the screen, and showing or hiding a floating button
 * that opens a paste-link dialog. A pasted link is saved through the view model, and a success
 * status closes the activity. Leaving by back or by the toolbar's home arrow tears the WebView
 * down in releaseWebView.
 */
package co.valmera.app.ui.common.zoom

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import co.valmera.app.ViewIds
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import app.shared.core.ui.common.zoom.ZoomViewModel
import co.valmera.app.ui.common.utils.ViewUtils
import app.common.CrashLogger
import app.common.NetworkUtils
import app.common.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ZoomWebViewActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key. Its value is both the first page loaded and the reference host that
         * decides which links stay inside the WebView.
         */
        private const val PARAM_ZOOM_URL = "PARAM_ZOOM_URL"
    }

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private var viewModel: ZoomViewModel? = null

    /**
     * Clears the WebView's history and cache, moves it to about:blank, then pauses and destroys it
     * before finishing. onBackPressed calls this, so the back button, the home arrow and both
     * bridge exits all end here.
     */
    fun releaseWebView() {
        val webView = findViewById<WebView>(ViewIds.web_zoom)
        webView.clearHistory()
        webView.clearCache(false)
        webView.loadUrl("about:blank")
        webView.onPause()
        webView.removeAllViews()
        webView.destroyDrawingCache()
        webView.destroy()
        finish()
    }

    /**
     * Only API 21 and 22 skip the base override. Every other version passes the configuration to
     * super unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP
            && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1
        ) {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    class ZoomJsInterface(val listener: ZoomWebViewListener) {

        @JavascriptInterface
        fun openZoomLink(urlToLoad: String) {
            listener.onZoomLinkOpened(urlToLoad)
        }

        @JavascriptInterface
        fun clickBackPressed() {
            listener.onExit()
        }

        @JavascriptInterface
        fun showFabButton(isEnable: String) {
            // After trimming, only "0" hides the button. " 0 " hides it, while "1", "false" or an
            // empty string all show it.
            if (isEnable.trim().equals("0", true)) {
                listener.onFabVisibilityChanged(false)
            } else {
                listener.onFabVisibilityChanged(true)
            }
        }
    }

    interface ZoomWebViewListener {
        fun onZoomLinkOpened(url: String)
        fun onExit()
        fun onFabVisibilityChanged(visible: Boolean)
    }

    /**
     * Builds a dialog that back or an outside tap cannot close, holding one centered EditText.
     * Either button closes it. Save rejects text that fails ViewUtils.isValidUrl or contains "*"
     * and shows an error instead. Valid text goes to saveZoomLink, and its result comes back
     * through the zoomLinkSaved observer set in onCreate.
     */
    fun showPasteUrlDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val editText = EditText(this)
        editText.gravity = Gravity.CENTER
        editText.hint = getString(R.string.paste_url_here)
        editText.setTextColor(ContextCompat.getColor(this, R.color.black))
        alertDialogBuilder.setTitle(getString(R.string.zoom_live_link))
        alertDialogBuilder.setView(editText)
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(getString(R.string.save)) { dialog, which ->
            val zoomLink = editText.text.toString().trim()
            if (ViewUtils.isValidUrl(zoomLink) && !zoomLink.contains("*")) {
                viewModel?.saveZoomLink(zoomLink.trim())
            } else {
                showMessage(getString(R.string.please_enter_valid_link))
            }
        }
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
        alertDialogBuilder.show()
    }

    fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.zoom_live)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * The home arrow, which setupToolbar enables, goes through onBackPressed so the WebView gets
     * released. The item is still passed on to super afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so that screenshots and screen recordings of this window show
        // no content.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_zoom_web_view)
        setupToolbar()
        injectDependencies()

        viewModel =
            ViewModelProvider(this, vmFactory).get(ZoomViewModel::class.java)

        // A status equal to "success", ignoring case, closes the screen after showing the message.
        // Any other status only shows the message.
        viewModel?.zoomLinkSaved()?.observe(this, Observer {
            showMessage(it.message)
            if (it.status.equals("success", true)) {
                finish()
            }
        })
        viewModel?.messageLiveData()?.observe(this, Observer {
            showMessage(it)
        })

        val webView = findViewById<WebView>(ViewIds.web_zoom)
        webView.addJavascriptInterface(
            ZoomJsInterface(object : ZoomWebViewListener {
                override fun onZoomLinkOpened(url: String) {
                    runOnUiThread {
                        // The link loads into this same WebView only when the package check
                        // passes. Otherwise the screen shows a message and backs out, which also
                        // releases the WebView.
                        val isPackageInstalled =
                            CrashLogger.isPackageInstalled(
                                "us.zoom.videomeetings",
                                packageManager
                            )
                        if (isPackageInstalled) {
                            findViewById<WebView>(ViewIds.web_zoom).loadUrl(
                                url
                            )
                        } else {
                            showMessage(webView.context.getString(R.string.please_install_zoom_app_to_go_live))
                            onBackPressed()
                        }
                    }
                }

                override fun onExit() {
                    runOnUiThread { onBackPressed() }
                }

                // Each time the button is shown, its click listener is set again so that it opens
                // the paste dialog. Hiding the button uses GONE, so it takes no layout space.
                override fun onFabVisibilityChanged(visible: Boolean) {
                    if (visible) {
                        runOnUiThread {
                            findViewById<FloatingActionButton>(ViewIds.fab_paste_zoom_url).visibility = View.VISIBLE
                            findViewById<FloatingActionButton>(ViewIds.fab_paste_zoom_url).setOnClickListener {
                                showPasteUrlDialog()
                            }
                        }
                    } else {
                        runOnUiThread {
                            findViewById<FloatingActionButton>(ViewIds.fab_paste_zoom_url).visibility = View.GONE
                        }
                    }
                }
            }), "mobile"
        )

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // A link on the same host as the launch URL, as judged by NetworkUtils.isOnHostOf,
                // loads in this WebView. Any other link becomes an ACTION_VIEW intent, which is
                // silently dropped if no app can handle it. Returning true in both cases stops the
                // WebView from navigating on its own.
                if (NetworkUtils.isOnHostOf(this@ZoomWebViewActivity.intent.getStringExtra(PARAM_ZOOM_URL), url)) {
                    view.loadUrl(url)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
                return true
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // When offline, the WebView is hidden and a fixed toast is shown. When online, API
                // 23 and later show the error's own description, where
                // WebResourceError.getDescription exists, and older versions show a generic
                // string.
                if (!NetworkUtils.isNetworkAvailable(view.context)) {
                    view.visibility = View.INVISIBLE
                    Toast.makeText(view.context, R.string.no_internet_connection, Toast.LENGTH_SHORT)
                        .show()
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(view.context, error.description.toString(), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(view.context, R.string.error_loading, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Both the app cache and per-request caching are off, so each load goes to the network.
        // JavaScript must be on for the mobile bridge to be reachable.
        webView.settings.apply {
            setAppCacheEnabled(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            setSupportZoom(true)
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
        }

        // Cookies are accepted process-wide. Third-party cookies are enabled only for this
        // WebView, because that per-view setting exists from API 21 on.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.allowFileSchemeCookies()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        // hardware layer from KitKat on, software layer on older versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT in Build.VERSION_CODES.HONEYCOMB..Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // The launch URL loads last, after the client, settings and bridge are in place, so the
        // first page can already use mobile and have its links filtered.
        webView.loadUrl(intent.getStringExtra(PARAM_ZOOM_URL) ?: "")
    }

    /**
     * super runs first and then the WebView teardown. releaseWebView ends with finish, so the
     * activity closes even when super only pops a fragment.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        releaseWebView()
    }
}
