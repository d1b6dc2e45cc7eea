/*
 * Reads the document URL from the intent and closes with a toast when it is missing. Otherwise it
 * loads the URL in a web view with JavaScript and pinch zoom enabled, and destroys the web view
 * with the screen.
 */
package co.valmera.app.ui.common.pdfview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.stdy.R;

/**
 * Shows a PDF or other document from its URL (extra PARAM_DOC_URL) in a web view, for users who may
 * view a file but not download it.
 */
public class PdfViewerActivity extends AppCompatActivity {

    public static final String PARAM_DOC_URL = "PARAM_DOC_URL";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        // Looked up before the URL check, so onDestroy also finds it after the early finish.
        webView = findViewById(R.id.web_view_document);

        String url = getIntent().getStringExtra(PARAM_DOC_URL);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            finish();
            // Without this return, the empty URL would still be loaded after finish.
            return;
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays, but the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
