package co.valmera.app.ui.common.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The in-app web view as NotificationLanding and the VIEW links open it, and its "mobile" JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void student() throws InterruptedException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.STUDENT);
    }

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
        call.invoke(bridge, "UTIL_IMAGE_PICK,Poster,https://img.example/p.png");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("https://img.example/p.png", shadowOf(screen).getResultIntent().getBundleExtra("data").getString("imgUrl"));
    }

    @Test
    public void viewLinkCarriesTheUrlInBase64() throws InterruptedException {
        String page = "https://stdy.valmera.co/pages/terms";
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://stdy.valmera.co/app/web/" + Base64.encodeToString(page.getBytes(), Base64.NO_WRAP)));
        CommonWebViewActivity screen = Backend.open(CommonWebViewActivity.class, link);
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void withoutAUrlItSaysSoAndCloses() throws InterruptedException {
        CommonWebViewActivity screen = Backend.open(CommonWebViewActivity.class, new Intent());
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.error_displaying_details), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(screen).getResultCode() == Activity.RESULT_OK);
    }
}
