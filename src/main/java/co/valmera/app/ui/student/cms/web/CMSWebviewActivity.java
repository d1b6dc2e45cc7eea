/*
 * Sets up the web view through the static loadPage and goBack helpers. These take the activity and
 * views as arguments rather than reading this screen's fields. The screen also exposes a
 * JavaScript object named Android, whose one method lets the page end the screen with a result.
 * The page's call arrives off the UI thread and is posted to it before finishWithState sets the
 * result. Back walks the page's history before leaving.
 */
package co.valmera.app.ui.student.cms.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Shows a page of the content server (a test solution, a CMS page) in a web view: the url comes in
 * the PARAM_CMS_URL extra; without one the screen closes. The progress bar shows while a page loads.
 */
public class CMSWebviewActivity extends BaseActivity {

    @BindView(R.id.wv_cms)
    public WebView cmsWebView;
    @BindView(R.id.pb_cms)
    public ProgressBar pb_cms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_webview);
        setUnbinder(ButterKnife.bind(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The bridge is added before the first load, so the page finds it under the name Android.
        cmsWebView.addJavascriptInterface(new CmsBridge(), "Android");
        // The extra is read by its literal key, which equals PARAM_CMS_URL.
        loadPage(this, cmsWebView, pb_cms, getIntent().getStringExtra("PARAM_CMS_URL"));
    }

    /**
     * Loads url in webView with JavaScript on, showing progress while a page loads; without a url
     * the activity toasts and closes.
     */
    public static void loadPage(BaseActivity activity, WebView webView, ProgressBar progress, String url) {
        // With a null or empty url, the toast and finish come before any web view setting is
        // touched.
        if (TextUtils.isEmpty(url)) {
            activity.showToastRes(R.string.error_loading_try_again);
            activity.finish();
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links the page opens load inside this web view and are not handed to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    /** Steps webView back through its history; false where there is nothing to go back to. */
    public static boolean goBack(WebView webView) {
        // A null view counts as having no history, so onBackPressed falls through to leaving the
        // screen.
        if (webView == null || !webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back steps through the web view's history before leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (!goBack(cmsWebView)) super.onBackPressed();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }


    public static final String PARAM_CMS_URL = "PARAM_CMS_URL";
    /**
     * The key of the result extra that carries the state the page reported.
     */
    public static final String PARAM_TEST_STATE = "PARAM_TEST_STATE";

    /**
     * Returns the page's state string to the caller with RESULT_OK and closes the screen.
     */
    void finishWithState(String state) {
        Intent data = new Intent();
        data.putExtra(PARAM_TEST_STATE, state);
        setResult(RESULT_OK, data);
        finish();
    }

    /** What the CMS page may call: the state it ended on. */
    class CmsBridge {
        @JavascriptInterface
        public void onTestState(String state) {
            // JavascriptInterface methods run on a web view thread, so setting the result and
            // finishing are posted to the main thread.
            runOnUiThread(() -> finishWithState(state));
        }
    }
}
