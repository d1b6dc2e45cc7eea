/*
 * Robolectric tests of CommonWebViewActivity for a logged-in student. They drive the 'mobile'
 * JavaScript bridge by reflection, as the page would. Commands reach onDeeplinkExecuted as
 * comma-separated strings, with the command first and then its arguments, or reach
 * onDeeplinkExecutedV2 as JSON. Results of the activities started for the page go back to it as
 * javascript:onMobileUpdate(...) URLs. Other tests cover VIEW links whose path holds a Base64 page
 * URL, how page links are routed by host and by the installed apps that can open them, and the
 * missing-URL case.
 */
package co.valmera.app.ui.common.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import app.common.AttachmentDownloader;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.common.pickcontact.PickContactActivity;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import org.robolectric.shadows.ShadowActivity;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The in-app web view as NotificationLanding and the VIEW links open it, and its "mobile" JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest extends ServedTest {
    @Before
    public void student() throws InterruptedException {
        // Fixed ANDROID_ID before login, so any value derived from it is the same on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * Builds the intent these tests use: the page URL in PARAM_URL, with PARAM_SHOW_SHARE set to
     * true.
     */
    private static CommonWebViewActivity open(String url) throws InterruptedException {
        Intent intent = new Intent();
        intent.putExtra("PARAM_URL", url);
        intent.putExtra("PARAM_SHOW_SHARE", true);
        return Backend.open(CommonWebViewActivity.class, intent);
    }

    @Test
    public void loadsTheServersPageAndThePagePicksAnImage() throws Exception {
        String page = server.baseUrl() + "pages/offer";
        CommonWebViewActivity screen = open(page);
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("mobile");
        Method call = bridge.getClass().getMethod("onDeeplinkExecuted", String.class);
        // UTIL_IMAGE_PICK takes a title and an image URL. The activity finishes with RESULT_OK and
        // returns the URL as imgUrl inside the 'data' bundle.
        call.invoke(bridge, "UTIL_IMAGE_PICK,Poster,https://img.example/p.png");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("https://img.example/p.png", shadowOf(screen).getResultIntent().getBundleExtra("data").getString("imgUrl"));
    }

    /** The page asks for a contact and a payment; each answer goes back to it through onMobileUpdate; QUIT closes it. */
    @Test
    public void pageGetsAContactAndAPaymentAndQuitsItsTest() throws Exception {
        CommonWebViewActivity screen = open(server.baseUrl() + "pages/offer");
        Object bridge = shadowOf(screen.webView).getJavascriptInterface("mobile");
        List<String> toPage = new ArrayList<>();
        // Swaps the activity's webView field for a view whose loadUrl only records the URL, so
        // everything the activity sends to the page can be read in order from toPage. The bridge
        // was fetched before the swap.
        screen.webView = new VideoEnabledWebView(screen) {
            @Override
            public void loadUrl(String url) {
                toPage.add(url);
            }
        };

        bridge.getClass().getMethod("onDeeplinkExecuted", String.class).invoke(bridge, "UTIL_CONTACTS");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickContactActivity.class.getName(), picker.intent.getComponent().getClassName());
        ContactModel contact = new ContactModel();
        contact.setName("Ravi Kumar");
        contact.setMobile("+91 98765-43210");
        ArrayList<ContactModel> picked = new ArrayList<>(Collections.singletonList(contact));
        screen.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("param_selected_contacts", picked));
        // The number +91 98765-43210 arrives as 9876543210, with the leading prefix and the
        // separators dropped. It is the first URL sent after the swap.
        assertEquals("javascript:onMobileUpdate('{\"name\":\"Ravi Kumar\",\"mobileNumber\":\"9876543210\"}')", toPage.get(0));

        bridge.getClass().getMethod("onDeeplinkExecutedV2", String.class).invoke(bridge,
                "{\"screen\":\"UTIL_PAYMENTS\",\"paramOne\":\"499\",\"paramThree\":\"ORDER\"}");
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CommonOnlinePayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("499", pay.intent.getStringExtra("PARAM_AMOUNT"));
        screen.onActivityResult(pay.requestCode, Activity.RESULT_OK, new Intent().putExtra("PARAM_RAZORPAY_ID", "pay_77"));
        // The payment answer is the last URL sent, and a successful result carries status 1 with
        // the returned payment id as transactionId.
        String paid = toPage.get(toPage.size() - 1);
        assertTrue(paid, paid.contains("\"status\":1") && paid.contains("\"transactionId\":\"pay_77\""));

        // setTestState with QUIT finishes the activity.
        bridge.getClass().getMethod("setTestState", String.class).invoke(bridge, "QUIT");
        assertTrue(screen.isFinishing());
    }

    /** The page shares a link with its text, downloads a file the server holds and saves a Base64 image to the device. */
    @Test
    public void pageSharesDownloadsAndSavesAnImage() throws Exception {
        CommonWebViewActivity screen = open(server.baseUrl() + "pages/offer");
        Object bridge = shadowOf(screen.webView).getJavascriptInterface("mobile");
        Method call = bridge.getClass().getMethod("onDeeplinkExecuted", String.class);

        // UTIL_SHARE_IMAGE takes a link and a text. The started activity wraps an ACTION_SEND
        // intent whose text is the given text, a newline, then the link.
        call.invoke(bridge, "UTIL_SHARE_IMAGE,https://stdy.valmera.co/p/51,Join my class");
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join my class\nhttps://stdy.valmera.co/p/51", send.getStringExtra(Intent.EXTRA_TEXT));

        JsonObject file = new JsonObject();
        file.addProperty("fileName", "notes.pdf");
        // The file is created on the test server first, so the download URL points at a stored
        // record; the id from the created JSON forms the path.
        String url = server.baseUrl() + "v1/files/" + server.create("v1/files", file).get("id").getAsString();
        call.invoke(bridge, "UTIL_DOWNLOAD_IMAGE," + url + ",notes.pdf");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request is the one just enqueued, and its URI and title must match the
        // command's URL and file name.
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals("notes.pdf", shadowOf(request).getTitle().toString());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG is made in memory, so the Base64 payload is a real image for the activity to
        // decode and write.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        call.invoke(bridge, "UTIL_BASE64_TO_IMAGE," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + ",poster");
        // The saved file's name starts with the given name plus an underscore, so the test matches
        // by prefix instead of by full name.
        File[] saved = AttachmentDownloader.getDownloadDir(screen).listFiles((dir, name) -> name.startsWith("poster_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(screen.getString(R.string.downloaded_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewLinkCarriesTheUrlInBase64() throws InterruptedException {
        String page = "https://stdy.valmera.co/pages/terms";
        CommonWebViewActivity screen = Backend.open(CommonWebViewActivity.class, link(page));
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A link to a foreign page loads nothing, and its hash placeholder is not filled in. */
    @Test
    public void viewLinkToAForeignPageLoadsNothing() throws InterruptedException {
        CommonWebViewActivity screen = Backend.open(CommonWebViewActivity.class, link("https://offers.example.com/p?u={hash}"));
        String loaded = shadowOf(screen.webView).getLastLoadedUrl();
        // A null URL also passes, since it means nothing was loaded.
        assertTrue(loaded, loaded == null || !loaded.contains("example.com"));
    }

    /**
     * Encodes the page URL as Base64 with no line breaks into the path of a VIEW link to the web
     * route; the activity decodes it back.
     */
    private static Intent link(String page) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://stdy.valmera.co/app/web/" + Base64.encodeToString(page.getBytes(), Base64.NO_WRAP)));
    }

    /** The page's links on its host stay in the view; another site, or a tel: link, opens in a browsable app only. */
    @Test
    public void pageLinksElsewhereOpenInABrowsableApp() throws Exception {
        CommonWebViewActivity screen = open(server.baseUrl() + "pages/offer");
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        // A link on the page's own host is consumed and loaded in the same view.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, server.baseUrl() + "pages/terms"));
        assertEquals(server.baseUrl() + "pages/terms", shadowOf(screen.webView).getLastLoadedUrl());

        // Registers one app that browses https links and another that takes tel links but is not
        // browsable.
        handles("https", true);
        handles("tel", false);
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "https://other.example.com/"));
        // The other host is not loaded in the view: the last loaded URL is still the terms page,
        // and the link goes out in a started activity instead.
        assertEquals(server.baseUrl() + "pages/terms", shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("https://other.example.com/", shadowOf(screen).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(screen.webView, "tel:9876500011");
        // Only the non-browsable app handles tel:, so no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Another app that opens links of the scheme (and says so if it is browsable). */
    private static void handles(String scheme, boolean browsable) throws Exception {
        // Adds a fake activity with a VIEW filter for the scheme to the package manager.
        // CATEGORY_BROWSABLE is added only when asked, which is what tells the two registered apps
        // apart in the test above.
        ComponentName app = new ComponentName("co.example.other", "co.example.other." + scheme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (browsable) filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void withoutAUrlItSaysSoAndCloses() throws InterruptedException {
        CommonWebViewActivity screen = Backend.open(CommonWebViewActivity.class, new Intent());
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.error_displaying_details), ShadowToast.getTextOfLatestToast());
        // Whatever result is set, it is not RESULT_OK, so a caller waiting for a picked image sees
        // no success.
        assertFalse(shadowOf(screen).getResultCode() == Activity.RESULT_OK);
    }
}
