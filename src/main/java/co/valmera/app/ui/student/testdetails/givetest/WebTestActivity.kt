/*
 * Sets up a toolbar titled with the test's name, which is left empty when the test extra is
 * missing. It then loads the URL extra in a web view with JavaScript and DOM storage turned on.
 * Back and the up arrow both step back through the page history first. Only once there is no
 * history left does the screen set RESULT_OK and close.
 */
package co.valmera.app.ui.student.testdetails.givetest

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R

/**
 * A student takes a web-hosted (ProProfs) test: the test's page at PARAM_URL in a web view, titled with the
 * test's name (PARAM_TEST). Leaving it returns RESULT_OK so the caller reloads its tests.
 */
class WebTestActivity : BaseActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_test)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = (intent.getParcelableExtra<TestBaseModel>(PARAM_TEST))?.testName ?: ""
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps the links the page follows inside this web view instead of
        // handing them to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(PARAM_URL) ?: "")
    }

    override fun getViewModel(): ActivityComponent? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through onBackPressed, so it too steps back in the page history before leaving.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        // This is the only place a result is set, so leaving always reports OK once the page
        // history is used up, whatever happened in the test.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    companion object {
        const val PARAM_TEST = "PARAM_TEST"
        const val PARAM_URL = "PARAM_URL"
    }
}
