package co.valmera.app.ui.student.cms.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

/**
 * Shows a CMS page (a question paper, a test to take, test stats) given as PARAM_CMS_URL. The page
 * reports the screen it ended on through the "Android" JavaScript bridge; that state goes back to
 * the caller as PARAM_TEST_STATE and the screen closes.
 */
public class CMSWebviewActivity extends BaseActivity {

    public static final String PARAM_CMS_URL = "PARAM_CMS_URL";
    public static final String PARAM_TEST_STATE = "PARAM_TEST_STATE";

    @BindView(R.id.wv_cms)
    public WebView cmsWebView;

    @BindView(R.id.pb_cms)
    public ProgressBar pb_cms;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_webview);
        setUnbinder(ButterKnife.bind(this));

        String url = getIntent() != null ? getIntent().getStringExtra(PARAM_CMS_URL) : null;
        if (url == null) {
            finish();
            return;
        }
        cmsWebView.getSettings().setJavaScriptEnabled(true);
        cmsWebView.getSettings().setDomStorageEnabled(true);
        cmsWebView.addJavascriptInterface(new CmsBridge(), "Android");
        cmsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                pb_cms.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                pb_cms.setVisibility(View.GONE);
            }
        });
        cmsWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (cmsWebView != null && cmsWebView.canGoBack()) {
            cmsWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    void finishWithState(String state) {
        Intent data = new Intent();
        data.putExtra(PARAM_TEST_STATE, state);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    /** What the CMS page may call: the state it ended on. */
    class CmsBridge {
        @JavascriptInterface
        public void onTestState(String state) {
            runOnUiThread(() -> finishWithState(state));
        }
    }
}
