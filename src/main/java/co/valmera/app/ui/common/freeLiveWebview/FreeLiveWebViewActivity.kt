/*
 * Shows a live-session page in a WebView while leaving little trace of it: the window is marked
 * secure, caching is off, and web storage and cookies are wiped both before the page loads and
 * when the activity is destroyed. onCreate reads the URL and tutor flag placed by createIntent,
 * picks the exit message, and then either finishes on a missing URL or calls setupWebView. When
 * the page asks for the camera or microphone, the WebChromeClient keeps the PermissionRequest in
 * requestPermission, and onPermissionDecision later grants it or opens the exit dialog. Back
 * presses always go through that confirmation dialog.
 */
package co.valmera.app.ui.common.freeLiveWebview

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import co.valmera.app.ui.base.ActivityComponent
import app.core.utils.PermissionUtils
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import java.net.URISyntaxException

class FreeLiveWebViewActivity : BaseActivity() {

    /**
     * Only assigned in setupWebView, so it stays uninitialized when onCreate finishes for lack of
     * a URL; clearWebData checks for that.
     */
    lateinit var wb: WebView

    private var isTutor = false
    private var exitMessage = ""
    /**
     * Holds the latest WebView media request so it can be granted once the runtime permission
     * result reaches onPermissionDecision.
     */
    private lateinit var requestPermission: PermissionRequest

    companion object {
        const val PARAM_URL = "PARAM_URL"
        const val PARAM_IS_TUTOR = "PARAM_IS_TUTOR"
        private const val PERMISSION_REQ_CODE = 1

        /**
         * onCreate needs both extras: the URL must be non-empty, and the tutor flag (false when
         * absent) picks which exit message is shown.
         */
        fun createIntent(context: Context, url: String, isTutor: Boolean): Intent {
            return Intent(context, FreeLiveWebViewActivity::class.java).putExtra(PARAM_URL, url).putExtra(PARAM_IS_TUTOR, isTutor)
        }
    }

    @JavascriptInterface
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the page out of screenshots, screen recordings and the recent-apps
        // preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_webview_v2)

        // Clears storage and cookies left from an earlier session before this one loads; the
        // cookie calls only run on Lollipop and later, where removeAllCookies exists.
        WebStorage.getInstance().deleteAllData()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }

        // The same check runs again in onResume, so the dialog is shown or dismissed each time the
        // activity returns to the foreground.
        if (isAdbEnabled()) {
            showDevSettingsDialog()
        } else {
            dismissDialog()
        }

        // The non-null assertion throws if the activity is started with no extras at all, so
        // callers go through createIntent.
        val extras = intent.extras!!
        isTutor = extras.getBoolean(PARAM_IS_TUTOR)
        exitMessage = if (isTutor) {
            resources.getString(R.string.tutor_exit_message)
        } else {
            resources.getString(R.string.student_exit_message)
        }
        // A missing or empty URL ends the activity before setupWebView runs, leaving wb
        // uninitialized.
        if (!intent.hasExtra(PARAM_URL) || TextUtils.isEmpty(intent.getStringExtra(PARAM_URL))) {
            showMessage(R.string.error_loading_please_try_again)
            finish()
        } else {
            setupWebView()
        }
    }

    override fun onDestroy() {
        clearWebData()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        if (isAdbEnabled()) {
            showDevSettingsDialog()
        } else {
            dismissDialog()
        }
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Back never closes the page directly; the user has to confirm in the exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog(exitMessage)
    }

    /**
     * Turns on JavaScript and DOM storage, lets media autoplay without a user gesture, disables
     * caching, and routes camera and microphone requests through the runtime permission flow
     * before loading the URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        wb = findViewById(R.id.webView)
        wb.webViewClient = IntentFallbackClient()
        wb.settings.javaScriptEnabled = true
        wb.settings.javaScriptCanOpenWindowsAutomatically = true
        wb.settings.domStorageEnabled = true
        wb.settings.databaseEnabled = true
        wb.settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            userAgentString = "Android WebView"
            builtInZoomControls = true
            setSupportZoom(false)
            allowFileAccess = true
            mediaPlaybackRequiresUserGesture = false
        }
        wb.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        wb.settings.apply {
            setAppCacheEnabled(false)
            allowContentAccess = true
            // LOAD_NO_CACHE together with the disabled app cache means every resource is fetched
            // from the network.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        wb.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // If both permissions are already held, the page gets every resource it asked
                    // for at once; otherwise the runtime prompt is shown and the grant waits for
                    // onPermissionDecision.
                    if (isPermissionGranted(Manifest.permission.CAMERA) && isPermissionGranted(
                            Manifest.permission.RECORD_AUDIO
                        )
                    ) {
                        request.grant(request.resources)
                    } else {
                        requestPermissionsForRequest(
                            PERMISSION_REQ_CODE,
                            *PermissionUtils.toPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        )
                    }
                    // Stored in both branches so onPermissionDecision can reach the request after
                    // the prompt is answered.
                    requestPermission = request
                }
            }

        }
        wb.loadUrl(intent.getStringExtra(PARAM_URL) ?: "")
    }

    override fun onPermissionDecision(requestCode: Int, granted: Boolean) {
        super.onPermissionDecision(requestCode, granted)
        if (granted) {
            when (requestCode) {
                PERMISSION_REQ_CODE -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        requestPermission.grant(requestPermission.resources)
                    }
                }
            }
        } else {
            // A refusal opens the exit dialog instead of granting; choosing cancel there keeps the
            // page open without media access.
            onBackPressed()
        }
    }

    private fun showExitDialog(exitMessage: String?) {
        // Skipped once the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
            // Not cancelable, so it only closes through OK, which finishes the activity, or
            // cancel, which just dismisses the dialog.
            builder.setCancelable(false)
            builder.setMessage(exitMessage)
                .setPositiveButton(R.string.ok) { dialog, id ->
                    finish()
                }.setNegativeButton(R.string.cancel_caps) { dialog, id ->
                    dialog.dismiss()
                }.create().show()
        }
    }

    private class IntentFallbackClient : WebViewClient() {
        // intent:// links are opened through their browser fallback URL
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            if (url.startsWith("intent://")) {
                val intent = try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    return false
                }
                if (intent != null) {
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null && isWebUrl(fallbackUrl)) {
                        webView.loadUrl(fallbackUrl)
                        return true
                    }
                }
            }
            return false
        }

        /**
         * The scheme is compared case-insensitively, so a fallback beginning with HTTPS passes; a
         * string with no scheme returns false.
         */
        private fun isWebUrl(url: String): Boolean {
            val scheme = Uri.parse(url).scheme ?: return false
            return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
        }

        override fun onPageFinished(view: WebView, url: String) {

        }
    }

    /**
     * Called from onDestroy. Storage and cookies are cleared first because that needs no WebView;
     * then the page is blanked, its cache, form data, history and SSL choices dropped, and the
     * view paused and destroyed last, since nothing may touch wb after destroy.
     */
    private fun clearWebData() {
        WebStorage.getInstance().deleteAllData()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        // The web view is not set up when the activity finishes early without a URL
        if (!::wb.isInitialized) return
        wb.loadUrl("about:blank")
        wb.clearCache(true)
        wb.clearFormData()
        wb.clearHistory()
        wb.clearSslPreferences()
        wb.onPause()
        wb.removeAllViews()
        wb.destroy()
    }
}
