/*
 * Shows a web page in a WebView and connects that page to native screens. The URL comes from the
 * PARAM_URL extra, or from a Base64 path segment when the activity is opened by a VIEW intent.
 * onCreate runs in a fixed order: it injects the presenter, applies the secure flag, settles the
 * URL, then wires WebChromeHelper (fullscreen video and file choosing), RefreshWebViewClient and
 * the JsBridge exposed as "mobile", and only then subscribes to the app event bus. Native results
 * go back to the page through javascript onMobileUpdate calls, for bus events and for picked
 * contacts. Picker results come back in onActivityResult through callbacks held by
 * webChromeClient, and reloadOnResume keeps the page from reloading after such a return.
 */
package co.valmera.app.ui.common.aboutus

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R

import app.core.shared.bus.events.NotificationSentEvent
import app.core.shared.bus.events.CreatePosterEvent
import app.core.shared.bus.events.RefreshEvent
import app.core.shared.bus.events.CouponCreatedEvent
import co.valmera.app.ui.base.ActivityComponent
import core.app.main.ui.base.CouponHelpView
import app.core.shared.ui.common.web.WebChromeHelper
import app.core.shared.ui.common.web.WebViewPresenter
import co.valmera.app.ui.common.utils.ViewUtils
import app.common.AppConstants
import app.common.DeepLinkNavigator
import app.common.DownloadHelper2
import app.common.NetworkUtils

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class CommonRefreshWebViewActivity : BaseActivity(), CouponHelpView {
    lateinit var non_video_view: View
    lateinit var video_view: ViewGroup
    /**
     * Set to 1 on every pause so the page reloads when the user comes back. onActivityResult is
     * delivered before onResume and clears it, so returning from the file chooser or contact
     * picker keeps the page as it was.
     */
    private var reloadOnResume: Int = 0
    var progressBar: ProgressBar? = null
    /**
     * Nullable because releaseWebView sets it to null in onDestroy; every call uses ?. so late
     * callbacks become no-ops.
     */
    private var webView: VideoEnabledWebView? = null
    lateinit var webChromeClient: WebChromeHelper
    /**
     * Created at the end of onCreate, which can return early when no URL is given, so onDestroy
     * checks isInitialized before disposing.
     */
    lateinit var disposable: CompositeDisposable

    @Inject
    lateinit var presenter: WebViewPresenter<CouponHelpView>

    // The override configuration is not applied on API 21 and 22.
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP
            || android.os.Build.VERSION.SDK_INT == 22
        )
            return
        else
            super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Driven by WebChromeHelper's fullscreen toggle. With true it adds the fullscreen and
     * keep-screen-on flags and forces landscape; with false it removes only those two flags,
     * restores the system bars and gives orientation back to the user.
     */
    private fun applyFullscreen(enable: Boolean) {

        if (enable) {
            val attrs = window.attributes
            attrs.flags = attrs.flags or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            window.attributes = attrs
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // API 19 and above get sticky immersive mode, which hides both bars; older versions
            // only dim them with low profile.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
            }
        } else {
            val attrs = window.attributes
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
            window.attributes = attrs
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    /**
     * The second argument is compared against the DownloadManager status codes. On success the
     * file is opened only when both its type and id are known; any other value shows nothing.
     */
    override fun onDownloadComplete(downloadId: Long?, bytesDownloaded: Int, fileType: String?, downloadUrl: Uri?) {
        super.onDownloadComplete(downloadId, bytesDownloaded, fileType, downloadUrl)
        when (bytesDownloaded) {
            DownloadManager.STATUS_SUCCESSFUL -> {
                showToast("Downloaded Successfully")
                if (fileType != null && downloadId != null) {
                    DownloadHelper2.openDownloadedFile(fileType, this@CommonRefreshWebViewActivity, downloadId)
                }
            }
            DownloadManager.STATUS_FAILED -> {
                showToast("Download Failed")
            }
        }
    }

    /**
     * Must run before anything that uses presenter, such as resolveUrl or the JsBridge methods,
     * which is why onCreate calls it right after super.
     */
    fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Bus events are observed on the main thread because handleBusEvent ends in webView.loadUrl.
     * An error is only logged, and it ends this subscription. The subscription is owned by
     * disposable and dropped in onDestroy.
     */
    fun subscribeToEvents() {
        disposable.add((applicationContext as ValmeraApplication).activityTracker.toObservable()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                handleBusEvent(it)
            }, { e ->
                logError(e)
            })
        )
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        injectDependencies()

        // When the extra is absent the default is YES, so FLAG_SECURE is set unless the caller
        // passes a no value. It is set before setContentView.
        val enableSecureMode = intent.getIntExtra("PARAM_ENABLE_SECURE", AppConstants.YesNo.YES.value)
        if (ViewUtils.isYes(enableSecureMode)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        setContentView(R.layout.activity_common_web_view)

        non_video_view = findViewById(R.id.non_video_view)
        video_view = findViewById(R.id.video_view)
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progress_bar)

        // For a path such as /a/b/<encoded>, the segments are [a, b, <encoded>] and index 2 is
        // decoded as UTF-8. A URL that is not one of the app's pages becomes null via takeIf, and
        // resolveUrl then yields an empty string. A decode error is only printed, and setup
        // continues with whatever PARAM_URL the intent already had.
        if (intent?.action != null && Intent.ACTION_VIEW == intent?.action) {
            try {
                if (intent != null) {
                    val uri = intent?.data
                    val segments: List<String>? = uri?.pathSegments
                    // The third path segment carries the Base64-encoded page URL; only one of the app's own pages is taken.
                    if (!segments.isNullOrEmpty() && segments.size > 2) {
                        Base64.decode(segments[2], Base64.DEFAULT).let {
                            intent?.putExtra("PARAM_URL", String(it, Charsets.UTF_8).takeIf { url -> NetworkUtils.isOwnPageUrl(this, url) })
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (intent?.getStringExtra("PARAM_URL") == null) {
            finish()
            showToast("Error displaying details !!")
            return
        }
        setupToolbar()
        // The helper gets both the normal and video containers and the progress bar; its
        // fullscreen toggle drives applyFullscreen.
        webChromeClient = WebChromeHelper(non_video_view, video_view, progressBar, webView)
        webChromeClient.setOnToggledFullscreen { enable ->
            applyFullscreen(enable)
        }
        // On API 21 and above the chooser intent is built from the page's request, and multiple
        // selection is allowed only in MODE_OPEN_MULTIPLE. The pick returns to onActivityResult
        // under code 101. Below 21 nothing is launched here.
        webChromeClient.setFileChooserListener(object : WebChromeHelper.FileChooserListener {
            override fun onFileChooserRequested(fileChooserParams: WebChromeClient.FileChooserParams) {
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    val intent = fileChooserParams.createIntent()
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)
                    // 101: file chooser request
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), 101)
                }
            }
        })
        webView?.webChromeClient = webChromeClient
        // JavaScript must be enabled for both the JsBridge calls and the onMobileUpdate calls.
        // Mixed-content compatibility mode lets a secure page still load some plain http
        // resources.
        webView?.settings?.apply {
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            pluginState = WebSettings.PluginState.ON
        }
        webView?.webViewClient = RefreshWebViewClient()
        // Read again here because the VIEW branch above may have overwritten the extra.
        val url = intent.getStringExtra("PARAM_URL")
        webView?.loadUrl(resolveUrl(url))

        webView?.isLongClickable = false
        // The page reaches JsBridge as window.mobile. Its methods run on a WebView background
        // thread, so the ones that touch the UI hop to runOnUiThread.
        webView?.addJavascriptInterface(JsBridge(), "mobile")

        disposable = CompositeDisposable()
        subscribeToEvents()
    }

    /**
     * A null URL gives an empty string. Every "{hash}" is replaced only when the presenter has a
     * hash, otherwise the placeholder stays. For example, "page?h={hash}" with hash "ab12" becomes
     * "page?h=ab12".
     */
    fun resolveUrl(url: String?): String {
        var updatedUrl = url ?: return ""
        if (updatedUrl.contains("{hash}") && presenter.getHash() != null) {
            updatedUrl = updatedUrl.replace("{hash}", presenter.getHash()!!)
        }
        return updatedUrl
    }

    /**
     * The back key goes to the chrome helper first when it consumes it, then to web history, and
     * only then closes the activity.
     */
    override fun onBackPressed() {
        if (!webChromeClient.onBackPressed()) {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            } else {
                super.onBackPressed()
            }
        }

    }

    override fun onDestroy() {
        // The bus subscription is disposed before the WebView is released, so no event can call
        // loadUrl on a destroyed view.
        if (::disposable.isInitialized && !disposable.isDisposed()) disposable.dispose()
        releaseWebView()
        super.onDestroy()
    }

    /**
     * Home finishes the activity, and the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Teardown order: drop history and RAM cache, load a blank page, pause, detach child views,
     * then destroy. Nulling the field makes later ?. calls harmless.
     */
    fun releaseWebView() {
        webView?.clearHistory()
        // NOTE: clears RAM cache, if you pass true, it will also clear the disk cache.
        // Probably not a great idea to pass true if you have other WebViews still alive.
        webView?.clearCache(false)
        // Loading a blank page is optional, but will ensure that the WebView isn't doing anything when you destroy it.
        webView?.loadUrl("about:blank")
        webView?.onPause()
        webView?.removeAllViews()
        webView?.destroyDrawingCache()
        webView?.destroy()
        webView = null
    }

    override fun onPause() {
        super.onPause()
        reloadOnResume = 1
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume == 1) {
            reloadOnResume = 0
            webView?.reload()
        }
    }

    /**
     * Both request codes clear reloadOnResume, so the page keeps the state the picker result is
     * applied to.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        reloadOnResume = 0
        // 101: file chooser request
        if (requestCode == 101) {
            var result: Uri? = null
            if (intent != null && resultCode == Activity.RESULT_OK)
                result = intent.data

            // The array-based filePathCallback is preferred. The older single-value uploadMessage
            // gets one URI, or null on cancel or failure, and is then cleared so it is never
            // answered twice.
            if (webChromeClient.filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent)
            } else if (webChromeClient.uploadMessage != null) {
                webChromeClient.uploadMessage?.onReceiveValue(result)
                webChromeClient.uploadMessage = null
            }
        }
        // 671: contact pick request
        if (requestCode == 671) {
            if (intent != null && resultCode == Activity.RESULT_OK) {
                try {
                    // Only the first selected contact is used. An empty list makes get(0) throw
                    // and a null list hits the explicit throw; the catch below handles both.
                    val model = intent.getParcelableArrayListExtra<ContactModel>("param_selected_contacts")?.get(0)
                            ?: throw NullPointerException("null cannot be cast to non-null type co.valmera.app.data.model.contact.ContactModel")
                    val response = JsonObject()
                    val contact = model
                    response.addProperty("name", contact.name)
                    // Spaces, dashes and parentheses are stripped, then the ends are trimmed. For
                    // example "+91 (98765) 43-210" becomes "+919876543210", and its 13 characters
                    // are cut to the last ten, "9876543210". A number shorter than ten adds no
                    // mobileNumber, only name.
                    contact.mobile = contact.mobile.replace(Regex(" "), "")
                    contact.mobile = contact.mobile.replace(Regex("-"), "")
                    contact.mobile = contact.mobile.replace(Regex("\\("), "")
                    contact.mobile = contact.mobile.replace(Regex("\\)"), "")
                    contact.mobile = contact.mobile.trim { it <= ' ' }

                    if (contact.mobile.length > 10) {
                        response.addProperty("mobileNumber", contact.mobile.substring(contact.mobile.length - 10))
                    } else if (contact.mobile.length == 10) {
                        response.addProperty("mobileNumber", contact.mobile)
                    }
                    // Escape the JSON so it stays inside the single-quoted JavaScript string.
                    val payload = response.toString().replace("\\", "\\\\").replace("'", "\\'")
                    // When the WebView is already gone, the result is dropped.
                    webView?.apply {
                        loadUrl("javascript:onMobileUpdate('$payload')")
                    } ?: return

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun onDeeplinkExecuted(deeplinkModel: String) {
            try {
                val model = DeeplinkModel()
                // Fields are split on commas. Only the two-part form URL-decodes its parameter, so
                // "SCREEN,a%20b" gives paramOne "a b". Three parts are stored raw, and more than
                // three are ignored.
                val deeplinkParams = Regex(",").split(deeplinkModel, 0).toTypedArray()
                if (deeplinkParams.isEmpty()) return
                when (deeplinkParams.size) {
                    1 -> {
                        model.screen = deeplinkParams[0]
                    }
                    2 -> {
                        model.screen = deeplinkParams[0]
                        model.paramOne = Uri.decode(deeplinkParams[1])
                    }
                    3 -> {
                        model.screen = deeplinkParams[0]
                        model.paramOne = deeplinkParams[1]
                        model.paramTwo = deeplinkParams[2]
                    }
                    else -> return
                }
                // The image-pick screen returns title and URL to the caller and closes this
                // activity. The contacts screen opens a picker answered under code 671. Image
                // download and share screens go through the storage permission check. Every other
                // screen falls through to the generic navigator with user type 3. Any exception is
                // swallowed.
                when (model.screen) {
                    "UTIL_IMAGE_PICK" -> {
                        val bundle = Bundle()
                        bundle.putString("imgTitle", model.paramOne)
                        bundle.putString("imgUrl", model.paramTwo)
                        setResult(Activity.RESULT_OK, Intent().putExtra("data", bundle))
                        finish()
                        return
                    }
                    "UTIL_CONTACTS" -> {
                        runOnUiThread {
                            openContacts(model)
                        }
                        return
                    }
                    "UTIL_DOWNLOAD_IMAGE", "UTIL_SHARE_IMAGE", "UTIL_BASE64_TO_IMAGE", "UTIL_SHARE_IMAGE_BASE64" -> {
                        runOnUiThread {
                            executeDeeplinkWithStoragePermission(model)
                        }
                        return
                    }
                    else -> {
                    }
                }
                DeepLinkNavigator.DeeplinkNavigator.openDeeplink(this@CommonRefreshWebViewActivity, model, 3)
            } catch (ex: Exception) {

            }
        }

        @JavascriptInterface
        fun onDeeplinkExecutedV2(json: String?) {
            try {
                // Takes the whole deeplink as JSON and passes the logged-in user's type. A parse
                // or navigation error is only logged.
                val model = Gson().fromJson(json, DeeplinkModel::class.java)
                DeepLinkNavigator.DeeplinkNavigator.openDeeplink(this@CommonRefreshWebViewActivity, model, presenter.getLoggedInUser().type)
            } catch (e: Exception) {
                Log.e(TAG, "onDeeplinkExecutedV2: ${e.message}")
            }
        }

        private fun executeDeeplinkWithStoragePermission(model: DeeplinkModel) {
            // From Android Q on, the link opens without asking for storage permission. Below Q, a
            // missing permission triggers a request under code 2585 and the link is not opened in
            // this call.
            if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                DeepLinkNavigator.DeeplinkNavigator.openDeeplink(this@CommonRefreshWebViewActivity, model, presenter.getLoggedInUser().type)
            } else {
                val permissions = presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                requestPermissionsForRequest(2585, *permissions)
            }
        }

        /**
         * The picked contact comes back to onActivityResult under code 671.
         */
        private fun openContacts(dModel: DeeplinkModel) {
            startActivityForResult(
                DeepLinkNavigator.DeeplinkNavigator.getDeeplinkIntent(this@CommonRefreshWebViewActivity, dModel, presenter.getLoggedInUser().type),
                671
            )
        }
    }

    fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(getString(R.string.app_name))
            setDisplayShowTitleEnabled(true)
        }
    }

    /**
     * Maps four bus event types to names the page understands. The checks are independent, and any
     * other event is ignored.
     */
    private fun handleBusEvent(it: Any) {
        if (it is NotificationSentEvent) {
            notifyMobileUpdate("NOTIFICATION_SENT")
        }

        if (it is CreatePosterEvent) {
            notifyMobileUpdate("CREATE_POSTER")
        }

        if (it is RefreshEvent) {
            notifyMobileUpdate("CHAT_BROADCAST_SENT")
        }

        if (it is CouponCreatedEvent) {
            notifyMobileUpdate("COUPON_CREATED")
        }
    }

    /**
     * The name is placed raw inside single quotes, and a null argument is sent as the text "null".
     */
    fun notifyMobileUpdate(event: String?) {
        webView?.loadUrl("javascript:onMobileUpdate('$event')")
    }

    private fun logError(e: Throwable?) {
        e?.message?.run {
            Log.d(TAG, this)
        }
    }

    /**
     * Several picks arrive in clipData and yield every URI; a single pick arrives as dataString.
     * Cancel leaves results null, which is still delivered so the page's pending request
     * completes. The callback is then cleared for the next request.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun handleFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != 101 || webChromeClient.filePathCallback == null) {
            return
        }
        var results: Array<Uri>? = null

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val dataString = intent.dataString
            val clipData = intent.clipData
            if (clipData != null) {
                results = Array(clipData.itemCount) { index -> clipData.getItemAt(index).uri }
            } else if (dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }
        }

        webChromeClient.filePathCallback?.onReceiveValue(results)
        webChromeClient.filePathCallback = null
    }

    /**
     * Returning true in shouldOverrideUrlLoading means the WebView never navigates by itself. URLs
     * on the same host are loaded explicitly, and any other URL is handed to another app, or
     * dropped when no app can open it.
     */
    inner class RefreshWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Pages on the start page's host (or a subdomain of it) stay in the view; anything else opens in a browsable app
            if (NetworkUtils.isOnHostOf(intent.getStringExtra("PARAM_URL"), url)) {
                view.loadUrl(url)
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
            return true
        }

        /**
         * Load errors are acted on only when there is no network: the view is hidden and a toast
         * is shown. Errors while online leave the page as it is.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            if (!NetworkUtils.isNetworkAvailable(view.context)) {
                view.visibility = View.INVISIBLE
                Toast.makeText(view.context, "No internet connection", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * The bar is shown when any page load starts, including reloads from onResume.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar?.visibility = View.VISIBLE

        }

        /**
         * The bar is hidden again when the load ends.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Tag used by the log calls in this activity.
         */
        val TAG: String = CommonRefreshWebViewActivity::class.java.simpleName
    }
}
