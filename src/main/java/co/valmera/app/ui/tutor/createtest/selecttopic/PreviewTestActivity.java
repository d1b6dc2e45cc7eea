/*
 * Shows a web page inside the app under its own toolbar. onCreate binds the layout and sets the
 * toolbar as the action bar with an up arrow and an optional title from the intent. It then hands
 * the web view, progress bar and url extra to CMSWebviewActivity.loadPage. Back, from the system
 * or the up arrow, first asks CMSWebviewActivity.goBack and closes the screen only when that
 * returns false.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.stdy.R;

/**
 * A tutor previews a topic's test page before adding it to a test: the page's url comes in
 * PARAM_URL (title in PARAM_TITLE, optional) and shows in a web view, with the progress bar while it
 * loads; without a url the screen closes.
 */
public class PreviewTestActivity extends BaseActivity {

    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.webView)
    public WebView webView;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_test);
        // ButterKnife fills the toolbar and web view here, so this must follow setContentView and
        // come before either is used.
        setUnbinder(ButterKnife.bind(this));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra(PARAM_TITLE);
            // An empty or missing title keeps the default one.
            if (!TextUtils.isEmpty(title)) getSupportActionBar().setTitle(title);
        }
        CMSWebviewActivity.loadPage(this, webView, progressBar, getIntent().getStringExtra(PARAM_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it follows the same goBack check.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!CMSWebviewActivity.goBack(webView)) super.onBackPressed();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
