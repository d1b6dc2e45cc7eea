/*
 * Shows one web page in a WebView that can go fullscreen, and lets that page call back into the
 * app. The start URL comes from an intent extra. For a VIEW link it comes from a Base64-encoded
 * path segment, which is kept only when NetworkUtils accepts it as one of the app's own pages. A
 * "{hash}" placeholder in the URL is filled from the injected presenter before loading.
 * WebChromeHelper drives progress, video fullscreen and file choosing, while WebViewClientImpl
 * keeps same-host links in the view and hands other links to other apps. Pages call the app
 * through the DeeplinkBridge object named "mobile", and the results of screens it opens come back
 * through onActivityResult, which reports them to the page's onMobileUpdate JavaScript function.
 */
package co.valmera.app.ui.common.aboutus;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.stdy.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import co.valmera.app.ui.base.ActivityComponent;
import core.app.main.ui.base.CouponHelpView;
import app.core.shared.ui.common.web.WebViewPresenter;
import app.core.shared.ui.common.web.WebChromeHelper;
import co.valmera.app.ui.common.utils.ViewUtils;

import app.common.AppConstants;
import app.common.DeepLinkNavigator;
import app.common.DownloadHelper2;
import app.common.NetworkUtils;

import java.util.List;

import javax.inject.Inject;

public class CommonWebViewActivity extends BaseActivity implements CouponHelpView {

    public static final String TAG = CommonWebViewActivity.class.getSimpleName();
    private static final String PARAM_URL = "PARAM_URL";

    /**
     * Request code for the contact picker started from the bridge; onActivityResult matches it to
     * send the chosen contact to the page.
     */
    public static final int TAG_CONTACT_PICKER = 671;

    public VideoEnabledWebView webView;
    public ProgressBar progressBar;
    public WebChromeHelper chromeHelper;
    public AppBarLayout appBarLayout;

    //Fullscreen only
    public View nonVideoView;
    public ViewGroup videoView;

    /**
     * Injected and attached in injectDependencies; it must be in place before
     * replaceHashPlaceholder or the bridge read the hash or the logged-in user.
     */
    @Inject
    public WebViewPresenter<CouponHelpView> presenter;

    public CommonWebViewActivity() {

    }

    /**
     * Only the URL is set here. Callers who want screenshots allowed (PARAM_ENABLE_SECURE) or the
     * app bar hidden (PARAM_FULL_SCREEN_WEBVIEW) must add those int extras themselves, since
     * onCreate defaults to secure with the app bar shown.
     */
    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        return intent;
    }

    /**
     * Passed to WebChromeHelper through setOnToggledFullscreen. True sets the fullscreen and
     * keep-screen-on window flags and forces landscape. False clears exactly those two flags,
     * resets system UI visibility to 0 and hands orientation back to the user's setting.
     */
    private void setFullScreen(boolean b) {
        if (b) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // API 19 and up get sticky immersive mode, which hides the status and navigation bars
            // until a swipe shows them briefly; older versions can only dim the bars with
            // low-profile mode.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    /**
     * Success shows a toast and opens the file through DownloadHelper2, and failure shows a plain
     * toast. Any other status, such as pending or paused, reaches only the base class.
     */
    @Override
    public void onDownloadComplete(Long downloadID, int status, String title, Uri fileUri) {
        super.onDownloadComplete(downloadID, status, title, fileUri);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            showToast(getString(R.string.downloaded_successfully));
            DownloadHelper2.openDownloadedFile(title, this, downloadID);
        } else if (status == DownloadManager.STATUS_FAILED) {
            showToast("Download Failed");
        }
    }

    /**
     * Called from onDestroy. Loading about:blank and pausing stop running scripts and media before
     * destroy. The field is then set to null, so any later call through webView throws a
     * NullPointerException.
     */
    public final void releaseWebView() {
        webView.clearHistory();
        webView.clearCache(false);
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;
    }

    /**
     * Handles only request code 101, and only while a filePathCallback is pending. A cancelled or
     * empty result sends null. The callback is cleared after one answer, so a second result cannot
     * reach it.
     */
    @TargetApi(21)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 101 || chromeHelper.filePathCallback == null) {
            return;
        }

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // ClipData is checked before the data string because a multiple selection puts
                // every file there; for example, three picked images give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        chromeHelper.filePathCallback.onReceiveValue(results);
        chromeHelper.filePathCallback = null;
    }

    /**
     * On API 21 and 22 the override configuration is not passed to the base activity at all; every
     * other version passes it on unchanged.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    /**
     * Null becomes an empty string. When the URL holds "{hash}", every occurrence is replaced by
     * presenter.getHash(); for example, "page?h={hash}" with hash "ab12" becomes "page?h=ab12".
     * URLs without the placeholder come back unchanged.
     */
    public final String replaceHashPlaceholder(String url) {
        String txt = (url == null) ? "" : url;
        if (url != null && url.contains("{hash}")) {
            String replacerTxt = presenter.getHash();
            txt = url.replace("{hash}", replacerTxt);
        }
        return txt;
    }

    /**
     * Must run before the presenter is used; onCreate calls it right after super.onCreate.
     */
    public final void injectDependencies() {
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Needs the content view set first, since the toolbar is looked up in it; onCreate calls this
     * after setContentView.
     */
    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Handles the contact picker, the file chooser (101) and the payment screen (6009). Any other
     * request code returns right after the base class. Every handled code ends by sending a status
     * object to the page's onMobileUpdate function.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result = null;
        switch (requestCode) {
            case TAG_CONTACT_PICKER:
                // The first selected contact is sent as name and mobileNumber. Spaces, dashes and
                // parentheses are stripped first, so "+1 (555) 123-4567" becomes "+15551234567",
                // twelve characters, and only the last ten, "5551234567", are sent. Numbers
                // shorter than ten characters leave mobileNumber out.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    try {
                        List<ContactModel> contactSelected = data.getParcelableArrayListExtra("param_selected_contacts");
                        ContactModel contactModel = contactSelected.get(0);
                        JsonObject b = new JsonObject();
                        b.addProperty("name", contactModel.getName());
                        String mobile = contactModel.getMobile();
                        mobile = mobile.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "").trim();
                        contactModel.setMobile(mobile);
                        if (contactModel.getMobile().length() > 10)
                            b.addProperty("mobileNumber", contactModel.getMobile().substring(contactModel.getMobile().length() - 10));
                        else if (contactModel.getMobile().length() == 10) {
                            b.addProperty("mobileNumber", contactModel.getMobile());
                        }
                        // Escape so the JSON stays a single-quoted JavaScript string literal
                        String json = b.toString().replace("\\", "\\\\").replace("'", "\\'");
                        // Backslashes are doubled before quotes are escaped. In the other order
                        // the backslashes just added for the quotes would be doubled too, and the
                        // quote would end the string literal early.
                        webView.loadUrl("javascript:onMobileUpdate('" + json + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // fall through
            case 101:
                // Reached for the file chooser and, by falling through, after the contact picker.
                // The newer filePathCallback takes precedence. Otherwise the single data URI, or
                // null when cancelled, goes to the older uploadMessage callback, which is then
                // cleared.
                if (data != null && resultCode == Activity.RESULT_OK)
                    result = data.getData();
                if (chromeHelper.filePathCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                } else if (chromeHelper.uploadMessage != null) {
                    chromeHelper.uploadMessage.onReceiveValue(result);
                    chromeHelper.uploadMessage = null;
                }
                break;
            // The payment screen needs no handling here; its outcome reaches the page only through
            // the status object built below.
            case 6009:
                break;
            default:
                return;
        }

        // RESULT_OK with data gives status 1 plus the transaction id extra, and RESULT_OK without
        // data carries only the timestamp. Any other result gives status 0, so a cancelled payment
        // sends {"status":0,"timestamp":"..."}.
        JsonObject b = new JsonObject();
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String razorpayId = data.getStringExtra("PARAM_RAZORPAY_ID");
                b.addProperty("status", 1);
                b.addProperty("transactionId", razorpayId);
            }
        } else {
            b.addProperty("status", 0);
        }
        b.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        webView.loadUrl("javascript:onMobileUpdate('" + b.toString() + "')");
    }

    /**
     * WebChromeHelper gets the first chance to consume Back. After that the page history is walked
     * back one entry at a time, and the activity closes only when no history is left.
     */
    @Override
    public void onBackPressed() {
        if (chromeHelper.onBackPressed())
            return;
        else if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    /**
     * Order matters here: dependencies are injected first, the secure flag is set before the
     * content view, and the views are looked up before WebChromeHelper and the WebView settings
     * use them.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.injectDependencies();
        // Screenshots and screen recording are blocked by default; this is skipped only when
        // PARAM_ENABLE_SECURE carries a value ViewUtils does not count as yes.
        if (ViewUtils.isYes(getIntent().getIntExtra("PARAM_ENABLE_SECURE", AppConstants.YesNo.YES.getValue()))) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_common_web_view);
        nonVideoView = findViewById(R.id.non_video_view);
        videoView = findViewById(R.id.video_view);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        appBarLayout = findViewById(R.id.app_bar_layout);

        // The app bar is shown by default and hidden only when PARAM_FULL_SCREEN_WEBVIEW is yes.
        if (ViewUtils.isYes(getIntent().getIntExtra("PARAM_FULL_SCREEN_WEBVIEW", AppConstants.YesNo.NO.getValue()))) {
            ViewUtils.hide(appBarLayout);
        }

        // For a VIEW link the URL is the third path segment, Base64-decoded as UTF-8; in a path
        // /x/y/<encoded>, that is <encoded>. If NetworkUtils rejects the decoded URL, PARAM_URL is
        // set to null, and replaceHashPlaceholder later turns that into an empty string. Links
        // with fewer than three segments leave the extra as it was, and decoding errors are only
        // printed.
        if (getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.VIEW")) {
            try {
                if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getPathSegments() != null) {
                    List<String> pathSegmentList = getIntent().getData().getPathSegments();
                    if (pathSegmentList.size() > 2) {

                        String decodedUrl = pathSegmentList.get(2);
                        byte[] decodedBytes = Base64.decode(decodedUrl, Base64.DEFAULT);
                        decodedUrl = new String(decodedBytes, "UTF-8");
                        // Only one of the app's own pages is taken from a link
                        getIntent().putExtra(PARAM_URL, NetworkUtils.isOwnPageUrl(this, decodedUrl) ? decodedUrl : null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other launch needs PARAM_URL; without it the activity finishes, shows an error
            // toast and returns before any WebView setup.
            if (getIntent() == null || getIntent().getStringExtra(PARAM_URL) == null) {
                this.finish();
                showToast(getString(R.string.error_displaying_details));
                return;
            }
        }
        setupToolbar();
        // Built only after the views exist; it gets the progress bar and both fullscreen
        // containers, and asks the listener below to open a file picker.
        chromeHelper = new WebChromeHelper(nonVideoView, videoView, progressBar, webView);
        chromeHelper.setOnToggledFullscreen(this::setFullScreen);
        chromeHelper.setFileChooserListener(new WebChromeHelper.FileChooserListener() {
            @Override
            public void onFileChooserRequested(WebChromeClient.FileChooserParams fileChooserParams) {
                // On API 21 and up the platform builds the picker intent, and a mode equal to 1
                // allows several files. The result comes back through onActivityResult under
                // request code 101. Below API 21 nothing is started here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = fileChooserParams.createIntent();
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams.getMode() == 1);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), 101);
                }
            }
        });
        webView.setWebChromeClient(chromeHelper);

        // JavaScript must be enabled for the "mobile" bridge and the onMobileUpdate calls to work.
        // Compatibility mixed-content mode, from API 21, lets some insecure subresources load on
        // secure pages.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new WebViewClientImpl());
        // The raw extra stays in the intent because shouldOverrideUrlLoading compares every link
        // against it, not against the page currently shown.
        String url = getIntent().getStringExtra(PARAM_URL);
        webView.loadUrl(replaceHashPlaceholder(url));
        webView.setLongClickable(false);
        // Pages reach the bridge's methods through the global name "mobile", for example
        // mobile.onDeeplinkExecuted(...).
        webView.addJavascriptInterface(new DeeplinkBridge(), "mobile");
    }

    /**
     * Releases the WebView before the base class tears down the activity.
     */
    @Override
    public void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    /**
     * Up finishes the activity and still lets the base class see the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    /**
     * Shows the progress bar while a page loads and decides which links stay in this view.
     */
    public class WebViewClientImpl extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Always returns true, so the WebView never follows a link on its own; in-view links are
         * loaded explicitly. The host check uses the launch URL, so following links never widens
         * the allowed host. If no app resolves an outside link, the tap does nothing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pages on the start page's host (or a subdomain of it) stay in the view; anything else opens in a browsable app
            if (NetworkUtils.isOnHostOf(getIntent().getStringExtra(PARAM_URL), url)) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            return true;
        }

        /**
         * The page is hidden and a toast shown only when the device has no network; errors on a
         * working connection leave the page as it is.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                view.setVisibility(View.INVISIBLE);
                Toast.makeText(view.getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Its methods run on WebView's JavaScript thread, not the main thread, which is why several
     * branches start screens inside runOnUiThread.
     */
    public class DeeplinkBridge {

        /**
         * These codes map screen names onto the dispatch switch below; a name that matches none
         * keeps -1 and goes to the default branch.
         */
        private static final int UTIL_CONTACTS = 1;
        private static final int UTIL_IMAGE_PICK = 0;
        private static final int UTIL_SHARE_IMAGE = 2;
        private static final int UTIL_SHARE_IMAGE_BASE64 = 3;
        private static final int UTIL_DOWNLOAD_IMAGE = 4;
        private static final int UTIL_BASE64_TO_IMAGE = 5;

        /**
         * Takes a comma-separated "screen,paramOne,paramTwo" string. With two parts the parameter
         * is URI-decoded, so "S,a%20b" gives paramOne "a b". With three parts neither parameter is
         * decoded, and more than three parts are ignored. A string of only commas splits to an
         * empty array and returns. Any exception ends the call with no effect.
         */
        @JavascriptInterface
        public void onDeeplinkExecuted(String screen) {
            try {
                DeeplinkModel deeplinkModel = new DeeplinkModel();
                int utilType = -1;
                String[] data = screen.split(",");
                if (data.length == 0) return;
                switch (data.length) {
                    case 1:
                        deeplinkModel.setScreen(data[0]);
                        break;
                    case 2:
                        deeplinkModel.setScreen(data[0]);
                        deeplinkModel.setParamOne(Uri.decode(data[1]));
                        break;
                    case 3:
                        deeplinkModel.setScreen(data[0]);
                        deeplinkModel.setParamOne(data[1]);
                        deeplinkModel.setParamTwo(data[2]);
                        break;
                    default:
                        return;
                }

                switch (deeplinkModel.getScreen()) {
                    case "UTIL_IMAGE_PICK":
                        utilType = UTIL_IMAGE_PICK;
                        break;
                    case "UTIL_CONTACTS":
                        utilType = UTIL_CONTACTS;
                        break;
                    case "UTIL_SHARE_IMAGE":
                        utilType = UTIL_SHARE_IMAGE;
                        break;
                    case "UTIL_SHARE_IMAGE_BASE64":
                        utilType = UTIL_SHARE_IMAGE_BASE64;
                        break;
                    case "UTIL_DOWNLOAD_IMAGE":
                        utilType = UTIL_DOWNLOAD_IMAGE;
                        break;
                    case "UTIL_BASE64_TO_IMAGE":
                        utilType = UTIL_BASE64_TO_IMAGE;
                        break;
                }

                // Image pick returns the title and URL to the calling activity and closes this
                // one, and contacts opens the picker under TAG_CONTACT_PICKER. Share and download
                // screens need write-storage permission below Android 10; without it the
                // permission is requested, and in that branch the deeplink is not opened. Any
                // other screen opens directly, passing 3 instead of the logged-in user's type.
                switch (utilType) {
                    case UTIL_IMAGE_PICK:
                        Bundle bundle = new Bundle();
                        bundle.putString("imgTitle", deeplinkModel.getParamOne());
                        bundle.putString("imgUrl", deeplinkModel.getParamTwo());
                        Intent intent = new Intent().putExtra("data", bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case UTIL_CONTACTS:
                        runOnUiThread(() -> {
                            Intent intent1 = DeepLinkNavigator.getDeeplinkIntent(CommonWebViewActivity.this, deeplinkModel, presenter.getLoggedInUser().getType());
                            startActivityForResult(intent1, TAG_CONTACT_PICKER);
                        });
                        break;
                    case UTIL_SHARE_IMAGE:
                    case UTIL_SHARE_IMAGE_BASE64:
                    case UTIL_DOWNLOAD_IMAGE:
                    case UTIL_BASE64_TO_IMAGE:
                        runOnUiThread(() -> {
                            if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                requestPermissionsForRequest(2585, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                            } else {
                                DeepLinkNavigator.openDeeplink(CommonWebViewActivity.this, deeplinkModel, presenter.getLoggedInUser().getType());
                            }
                        });
                        break;

                    default:
                        DeepLinkNavigator.openDeeplink(CommonWebViewActivity.this, deeplinkModel, 3);
                        break;
                }

            } catch (Exception e) {
            }
        }

        /**
         * Takes a DeeplinkModel as JSON. UTIL_PAYMENTS is started for result with code 6009, so
         * its outcome reaches the page through onMobileUpdate. Any other screen opens with the
         * logged-in user's type. Parse and navigation errors are only logged.
         */
        @JavascriptInterface
        public void onDeeplinkExecutedV2(String deeplink) {
            try {
                DeeplinkModel deeplinkData = new Gson().fromJson(deeplink, DeeplinkModel.class);
                if ("UTIL_PAYMENTS".equals(deeplinkData.getScreen())) {
                    Intent intent1 = DeepLinkNavigator.getDeeplinkIntent(CommonWebViewActivity.this, deeplinkData, null);
                    startActivityForResult(intent1, 6009);
                } else {
                    DeepLinkNavigator.openDeeplink(CommonWebViewActivity.this, deeplinkData, presenter.getLoggedInUser().getType());
                }
            } catch (Exception e) {
                Log.e(TAG, "onDeeplinkExecutedV2: " + e.getMessage());
            }
        }

        /**
         * Acts only on the QUIT value, and any other value does nothing. When this activity is the
         * root of its task, the login landing screen is started before this activity finishes.
         */
        @JavascriptInterface
        public void setTestState(String screen) {
            if(AppConstants.TestState.QUIT.getValue().equals(screen)){
                if(isTaskRoot()){
                    Intent intent = new Intent(CommonWebViewActivity.this, LoginLandingActivity.class);
                    startActivity(intent);
                }
                finish();
            }

        }
    }
}
