/*
 * Robolectric tests of CommonRefreshWebViewActivity for a logged-in tutor against the ServedTest
 * server. The first test checks that the {hash} placeholder in PARAM_URL is filled in and that the
 * window is FLAG_SECURE. It also checks that events sent through the application's activityTracker
 * reach the page as onMobileUpdate calls, and that a contact picked for the 'mobile' bridge goes
 * back as JSON. The other tests check that a VIEW link's Base64 page URL is loaded only for the
 * app's own host, and that a missing URL shows a toast and finishes.
 */
package co.valmera.app.ui.common.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import java.util.Collections;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.common.pickcontact.PickContactActivity;
import org.robolectric.shadows.ShadowActivity;
import android.provider.Settings;
import android.view.WindowManager;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.shared.bus.events.CouponCreatedEvent;
import app.core.shared.bus.events.NotificationSentEvent;
import co.valmera.app.ValmeraApplication;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The tutor's web tools page: the server's page with the session hash, told of the app's bus events. */
@RunWith(RobolectricTestRunner.class)
public class CommonRefreshWebViewActivityTest extends ServedTest {
    @Before
    public void tutor() throws InterruptedException {
        // Gives the device a fixed ANDROID_ID before logging in, so nothing the app derives from
        // it varies between runs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void loadsThePageWithTheHashAndTellsItOfBusEvents() throws Exception {
        CommonRefreshWebViewActivity screen = Backend.open(CommonRefreshWebViewActivity.class,
                new Intent().putExtra("PARAM_URL", server.baseUrl() + "pages/tools?hash={hash}"));
        WebView web = screen.findViewById(R.id.webView);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "pages/tools?hash="));
        // The hash must be non-empty: the literal placeholder is gone and the loaded URL is longer
        // than the prefix.
        assertTrue(!loaded.contains("{hash}") && loaded.length() > (server.baseUrl() + "pages/tools?hash=").length());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        ValmeraApplication app = (ValmeraApplication) screen.getApplication();
        app.activityTracker.send(new NotificationSentEvent());
        // The event reaches the page after send returns, so the test polls until the last loaded
        // URL is the onMobileUpdate call carrying the event's name.
        Backend.await(() -> "javascript:onMobileUpdate('NOTIFICATION_SENT')".equals(shadowOf(web).getLastLoadedUrl()));
        app.activityTracker.send(new CouponCreatedEvent());
        Backend.await(() -> "javascript:onMobileUpdate('COUPON_CREATED')".equals(shadowOf(web).getLastLoadedUrl()));

        // the page asks for a contact: the app's picker opens and the pick goes back to the page
        Object bridge = shadowOf(web).getJavascriptInterface("mobile");
        // The bridge's type is not referenced here, so its method is looked up and invoked by
        // reflection, as the page's script would call it.
        bridge.getClass().getMethod("onDeeplinkExecuted", String.class).invoke(bridge, "UTIL_CONTACTS");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickContactActivity.class.getName(), picker.intent.getComponent().getClassName());
        ContactModel contact = new ContactModel();
        contact.setName("Ravi Kumar");
        contact.setMobile("(987) 654-3210");
        screen.onActivityResult(picker.requestCode, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("param_selected_contacts", new ArrayList<>(Collections.singletonList(contact))));
        // The number is reduced to its digits, so (987) 654-3210 becomes 9876543210, and the
        // contact goes back as a JSON object with name and mobileNumber.
        assertEquals("javascript:onMobileUpdate('{\"name\":\"Ravi Kumar\",\"mobileNumber\":\"9876543210\"}')", shadowOf(web).getLastLoadedUrl());
    }

    /** A link opens only the app's own pages (a foreign one is not loaded nor given the hash); the page's links stay in the view only on its host. */
    @Test
    public void linksOpenOnlyTheAppsOwnPages() throws InterruptedException {
        // The page is on another host, so it must not be loaded; a null URL also passes because it
        // means nothing was loaded at all.
        CommonRefreshWebViewActivity foreign = Backend.open(CommonRefreshWebViewActivity.class, link("https://tools.example.com/p?h={hash}"));
        String none = shadowOf((WebView) foreign.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(none, none == null || !none.contains("example.com"));

        CommonRefreshWebViewActivity screen = Backend.open(CommonRefreshWebViewActivity.class, link("https://stdy.valmera.co/pages/tools"));
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("https://stdy.valmera.co/pages/tools", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the same host is consumed (true) and then loaded in the same view.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://stdy.valmera.co/pages/help"));
        assertEquals("https://stdy.valmera.co/pages/help", shadowOf(web).getLastLoadedUrl());
        // A link to another host is also consumed, yet the view keeps showing the help page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://tools.example.com/p"));
        assertEquals("https://stdy.valmera.co/pages/help", shadowOf(web).getLastLoadedUrl());
    }

    private static Intent link(String page) {
        // Wraps a page URL the way a VIEW link carries it: Base64 of its bytes, with no line
        // breaks, appended to the app's page path.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://stdy.valmera.co/app/page/" + Base64.encodeToString(page.getBytes(), Base64.NO_WRAP)));
    }

    @Test
    public void withoutAUrlItSaysSoAndCloses() throws InterruptedException {
        CommonRefreshWebViewActivity screen = Backend.open(CommonRefreshWebViewActivity.class, new Intent());
        assertTrue(screen.isFinishing());
        assertEquals("Error displaying details !!", ShadowToast.getTextOfLatestToast());
    }
}
