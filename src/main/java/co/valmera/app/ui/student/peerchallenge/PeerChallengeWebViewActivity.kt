/*
 * Hosts the peer-challenge web page in a screenshot-blocked WebView and links the page's
 * JavaScript to native screens. onCreate injects dependencies, stops early if ADB is on, builds
 * the view model, then takes the page URL either from a deep link (a Base64 path segment) or from
 * the PARAM_URL extra. setupWebView observes the view model's test-link and back-event LiveData,
 * configures cookies and rendering, exposes JsBridge to the page, and loads the URL. Test links
 * from the view model send the user to a web test, a CMS page or the instructions screen. Every
 * back or result path reports result code 2333 and finishes.
 */
package co.valmera.app.ui.student.peerchallenge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.peerchallenge.BatchDetailModel
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity
import co.valmera.stdy.R
import co.valmera.app.data.DataManager
import app.analytics.AnalyticsTracker2
import co.valmera.app.ui.base.ActivityComponent
import app.core.main.ui.student.peerchallenge.PeerChallengeViewModel
import app.core.main.ui.student.peerchallenge.PeerChallengeViewModelFactory
import app.common.AppConstants
import app.common.NetworkUtils
import app.common.ShareHelper
import app.common.rx.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PeerChallengeWebViewActivity : BaseActivity() {

    /**
     * Stays null when onCreate returns early because ADB is enabled, so every later use goes
     * through safe calls.
     */
    private var viewModel: PeerChallengeViewModel? = null
    private var progressBar: ProgressBar? = null
    /**
     * Returns null; this activity keeps its own view model in the viewModel field instead.
     */
    override fun getViewModel(): ActivityComponent? {
        return null
    }

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var schedulerProvider: SchedulerProvider


    /**
     * Set once in onCreate and loaded by setupWebView; an empty string when neither the deep link
     * nor the extras give a URL.
     */
    private var url: String? = null
    /**
     * Set by handleTestLink so that onResume leaves this screen once the user comes back from the
     * launched test screen.
     */
    var finishOnResume: Boolean = false
    var testName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_peer_challenge_web_view)

        progressBar = findViewById(R.id.pbPeerChallenge)

        // Must run before the view model is built, because the factory takes the injected
        // dataManager, compositeDisposable and schedulerProvider.
        injectDependencies()

        // Returning here skips the view model and the WebView, so the screen stays blank behind
        // the dialog; onResume shows or hides the dialog again.
        if (isAdbEnabled()) {
            showDevSettingsDialog()
            return
        }

        viewModel = ViewModelProvider(
            this,
            PeerChallengeViewModelFactory(
                dataManager, compositeDisposable, schedulerProvider
            )
        ).get(PeerChallengeViewModel::class.java)

        // Deep links are decoded only for a logged-in user; an intent that is not a deep link must
        // already carry PARAM_URL, or the screen closes with an error toast.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            if (viewModel != null && viewModel!!.isLoggedIn()) {
                try {
                    val data: Uri? = intent.data
                    // A missing URI or an undecodable segment throws here and is caught below; the
                    // activity then goes on with whatever extras the intent already has.
                    val paths = data!!.pathSegments
                    // Example: segments a, b, <encoded>, Quiz give the decoded third segment as
                    // the URL and "Quiz" as the title; with only two segments nothing is added.
                    if ((paths?.size ?: 0) > 2) {
                        // Only one of the app's own pages is taken from a link
                        var path: String? = String(Base64.decode(paths?.get(2), 0)).takeIf { NetworkUtils.isOwnPageUrl(this, it) }
                        var hash = ""
                        // The {hash} placeholder is replaced with the logged-in user's hash; with
                        // no hash it becomes an empty string.
                        if (path?.contains("{hash}") == true) {
                            hash = viewModel?.getUserHash() ?: ""
                            path = path.replace("{hash}", hash ?: "")
                        }
                        intent.putExtra("PARAM_URL", path)
                        if (paths?.size ?: 0 > 3) {
                            intent.putExtra("PARAM_TITLE", paths?.get(3))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (!intent.hasExtra("PARAM_URL")) {
            showToastRes(R.string.error_loading_data)
            finish()
            return
        }

        // Without extras the title falls back to the app name and the URL to an empty string.
        val title = intent.getStringExtra("PARAM_TITLE") ?: getString(R.string.app_name)
        url = intent.getStringExtra("PARAM_URL") ?: ""
        testName = intent.getStringExtra("PARAM_TEST_NAME") ?: ""
        setupToolbar(title)
        setupWebView()
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
    }


    private fun setupToolbar(title: String) {
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = title
        supportActionBar?.setDisplayShowHomeEnabled(true)

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Both observers are registered before loadUrl, so events the page triggers through
        // JsBridge reach handleTestLink and handleBackEvent.
        viewModel?.getTestLinkLiveData()?.observe(this, {
            handleTestLink(it)
        })

        viewModel?.getBackEventLiveData()?.observe(this, {
            handleBackEvent(it)
        })


        findViewById<WebView>(R.id.wvPeerChallenge).settings.javaScriptEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.allowFileSchemeCookies()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(findViewById<WebView>(R.id.wvPeerChallenge), true)
        }

        findViewById<WebView>(R.id.wvPeerChallenge).webViewClient = PageWebViewClient(progressBar)
        findViewById<WebView>(R.id.wvPeerChallenge).webChromeClient = LogWebChromeClient()

        // The page reaches these methods as window.mobile; bridge calls arrive off the UI thread,
        // so onBack hops to it before calling onBackPressed.
        findViewById<WebView>(R.id.wvPeerChallenge).addJavascriptInterface( JsBridge( viewModel, this, orgId.toInt(),object :BackListener{
                override fun onBack() {
                    runOnUiThread {
                        finishParentActivity(this@PeerChallengeWebViewActivity)
                    }
                }

                private fun finishParentActivity(parentActivity: PeerChallengeWebViewActivity?) {
                    parentActivity?.onBackPressed()
                }
            })
        , "mobile")

        // On API 19 and up the hardware layer set further down replaces this software layer; below
        // API 19 the software layer stays.
        findViewById<WebView>(R.id.wvPeerChallenge).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        findViewById<WebView>(R.id.wvPeerChallenge).settings.javaScriptCanOpenWindowsAutomatically = true

        val webSettings: WebSettings = findViewById<WebView>(R.id.wvPeerChallenge).settings
        webSettings.setAppCacheEnabled(false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.wvPeerChallenge).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<WebView>(R.id.wvPeerChallenge).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById<WebView>(R.id.wvPeerChallenge).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        // Loading an empty URL shows an empty page rather than closing the screen.
        findViewById<WebView>(R.id.wvPeerChallenge).loadUrl(url ?: "")

    }

    /**
     * The event's value is ignored; any emission closes the screen.
     */
    fun handleBackEvent(backEvent: String?) {
        onBackPressed()
    }

    /**
     * Chooses the destination in order: a ProProfs test opens WebTestActivity, then a CMS link
     * opens CMSWebviewActivity, and anything else opens InstructionsActivity and closes this
     * screen right away.
     */
    fun handleTestLink(testLinkModel: TestLinkModel) {
        val link = testLinkModel.testLink
        finishOnResume = true
        if (link.onlineTestType == AppConstants.OnlineTestType.PRO_PROFS.value) {
            val testBaseModel = TestBaseModel()
            testBaseModel.testName = testName

            val webTestIntent =
                Intent(this, WebTestActivity::class.java).putExtra(WebTestActivity.PARAM_TEST, testBaseModel)
                    .putExtra(WebTestActivity.PARAM_URL, link.url)
            // The result, whatever its request code, is handled in onActivityResult, which closes
            // this screen.
            startActivityForResult(webTestIntent, 1324)
            return
        }
        // Only a known non-native flag opens the CMS web view; a missing flag goes to the instructions screen
        if (link.isNative != null && link.isNative != AppConstants.YesNo.YES.value) {
            startActivityForResult(Intent(this, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", link.url), REQ_CMS)
            return
        }
        startActivity(
            Intent(this, InstructionsActivity::class.java)
                .putExtra("PARAM_TEST_ID", link.testId)
                .putExtra("PARAM_CMS_ACT", link.cmsAccessToken)
        )
        finish()
    }

    companion object {
        const val REQ_CMS = 101
    }

    /**
     * Copies page console output to logcat under the tag MSG and keeps the default handling by
     * returning super's result.
     */
    class LogWebChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Log.d("MSG", consoleMessage.message())
            return super.onConsoleMessage(consoleMessage)
        }
    }


    /**
     * Methods the web page calls through the "mobile" JavaScript object; each turns a JSON message
     * or a plain call into a view-model action, a share, an analytics event or a back press.
     */
    class JsBridge(private val viewModel: PeerChallengeViewModel?, private val context:Context, private val organizationId:Int,private val listener: BackListener){
        @JavascriptInterface
        fun onShareWhatsapp(message: String) {
            // Only paramOne of the parsed message is shared; malformed JSON is not caught here.
            val obj = Gson().fromJson(message, DeeplinkModel::class.java)
            ShareHelper.getInstance().shareOnWhatsApp(obj.paramOne,context)
        }


        @JavascriptInterface
        fun getRefreshAccessToken() {
            viewModel?.refreshAccessToken(organizationId)
        }


        @JavascriptInterface
        fun backButtonPressed(){
            listener.onBack()
        }

        @JavascriptInterface
        fun clevertapEventsFire(message: String) {
            try {
                // The JSON object becomes a key-value map for the analytics event; parse failures
                // are caught and only printed.
                AnalyticsTracker2.trackEvent(
                    Gson().fromJson(message, HashMap::class.java) as HashMap<String, Any>, context)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


        @JavascriptInterface
        fun attemptTestCallback(message: String) {
            // The view model is given only the batchTestId from the message.
            val batchTestModel = Gson().fromJson(message, BatchDetailModel::class.java)
            viewModel?.attemptTest(batchTestModel.batchTestId)
        }
    }


    interface BackListener{
        fun onBack();
    }



    /**
     * Shows the progress bar while a page loads and hides it when loading finishes.
     */
    class PageWebViewClient(private val progressBar: ProgressBar?) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar?.visibility = View.VISIBLE
        }

        /**
         * Always returns true, so the WebView never loads a link itself; same-host links are
         * loaded explicitly, and other links are dropped when no app can handle them.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Pages on the shown page's host (or a subdomain of it) stay in the view; anything else opens in a browsable app
            if (NetworkUtils.isOnHostOf(view.url, url)) {
                view.loadUrl(url)
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                if (intent.resolveActivity(view.context.packageManager) != null) {
                    view.context.startActivity(intent)
                }
            }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            // With no network the WebView is hidden behind a no-connection toast; otherwise API 23
            // and up shows the platform's error text and older versions a generic message.
            if (!NetworkUtils.isNetworkAvailable(view.context)) {
                view.visibility = View.INVISIBLE
                Toast.makeText(view.context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(view.context, error.description.toString(), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(view.context, R.string.label_error_load_single_exclamation, Toast.LENGTH_SHORT).show()
                }

            }
        }
    }


    /**
     * Any returning screen, whatever its request or result code, ends this screen with result
     * 2333.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(2333)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(2333)
        finish()    }

    /**
     * The ADB check runs on every resume, so turning ADB on or off while the app is in the
     * background updates the dialog.
     */
    override fun onResume() {
        super.onResume()
        if (isAdbEnabled()) {
            showDevSettingsDialog()
        } else {
            dismissDialog()
        }

        if (finishOnResume)
            onBackPressed()
    }

}
