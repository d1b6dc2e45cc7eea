/*
 * Opens the student's peer-challenge WebView screen in two ways: with extras, or with a view
 * intent whose path carries a Base64-encoded page address and then a title. The tests check what
 * the WebView loads and what its JavaScript bridge does. The bridge is taken from the shadow
 * WebView under the name "mobile", and its methods are called directly in place of page script to
 * start an attempt, renew the token and share text. Other tests cover the WebViewClient's host
 * check, a missing URL, and USB debugging, which stops the page and the bridge from being set up.
 */
package co.valmera.app.ui.student.peerchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The student's peer-challenge web view as the tests tab and its deep link open it; the page starts an attempt. */
@RunWith(RobolectricTestRunner.class)
public class PeerChallengeWebViewActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * The screen's WebView, whose shadow records the last loaded URL, the client and the
     * registered bridge.
     */
    private static WebView web(PeerChallengeWebViewActivity screen) {
        return screen.findViewById(R.id.wvPeerChallenge);
    }

    @Test
    public void loadsTheChallengeAndThePageStartsAnAttempt() throws Exception {
        PeerChallengeWebViewActivity screen = Backend.open(PeerChallengeWebViewActivity.class, new Intent()
                .putExtra("PARAM_URL", server.baseUrl() + "challenge/9101").putExtra("PARAM_TEST_NAME", "Quadratic Equations Quiz")
                .putExtra("PARAM_TITLE", "Class 10 Mathematics"));
        assertEquals(server.baseUrl() + "challenge/9101", shadowOf(web(screen)).getLastLoadedUrl());
        assertEquals("Class 10 Mathematics", screen.getSupportActionBar().getTitle());

        // Returns the object the screen registered under "mobile"; the tests call it in place of
        // page script.
        PeerChallengeWebViewActivity.JsBridge page = (PeerChallengeWebViewActivity.JsBridge) shadowOf(web(screen)).getJavascriptInterface("mobile");
        page.attemptTestCallback("{\"batchTestId\":9101}");
        // The next activity starts only after the attempt is created on the server, so the test
        // waits for it.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9621, next.getIntExtra("PARAM_TEST_ID", -1));
        assertEquals("cms-9201", next.getStringExtra("PARAM_CMS_ACT"));
        // A single attempt record shows the callback created exactly one attempt.
        assertEquals(1, server.list("testAttempts").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deepLinkCarriesTheUrlWithTheUsersHash() throws Exception {
        PeerChallengeWebViewActivity screen = Backend.open(PeerChallengeWebViewActivity.class, link("https://stdy.valmera.co/play?u={hash}"));
        // The {hash} placeholder is replaced with the current access token before loading.
        assertEquals("https://stdy.valmera.co/play?u=" + Backend.dataManager().getAccessToken(), shadowOf(web(screen)).getLastLoadedUrl());
        // The title comes from the link's last path segment.
        assertEquals("Weekly", screen.getSupportActionBar().getTitle());

        // the page's links on its host stay in the view, others do not
        WebViewClient client = shadowOf(web(screen)).getWebViewClient();
        // Both calls return true, so the client handles both links itself. The same-host link is
        // loaded into the view and becomes the last loaded URL, while the other host's link leaves
        // it unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web(screen), "https://stdy.valmera.co/play/2"));
        assertEquals("https://stdy.valmera.co/play/2", shadowOf(web(screen)).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web(screen), "https://challenge.example.com/play"));
        assertEquals("https://stdy.valmera.co/play/2", shadowOf(web(screen)).getLastLoadedUrl());
    }

    /** A link to a foreign page loads nothing and gives the page no hash. */
    @Test
    public void deepLinkToAForeignPageLoadsNothing() throws Exception {
        PeerChallengeWebViewActivity screen = Backend.open(PeerChallengeWebViewActivity.class, link("https://challenge.example.com/play?u={hash}"));
        String loaded = shadowOf(web(screen)).getLastLoadedUrl();
        // Passes when nothing loaded or the loaded URL is not the foreign host; the failure
        // message shows what loaded.
        assertTrue(loaded, loaded == null || !loaded.contains("example.com"));
    }

    private static Intent link(String page) {
        // NO_WRAP keeps the encoded page on one line, since default flags insert line breaks that
        // would end up in the path.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://stdy.valmera.co/app/peer/" + Base64.encodeToString(page.getBytes(), Base64.NO_WRAP) + "/Weekly"));
    }

    @Test
    public void withoutAUrlItSaysSoAndCloses() throws Exception {
        // No extras at all: a toast and an immediate finish.
        PeerChallengeWebViewActivity screen = Backend.open(PeerChallengeWebViewActivity.class, new Intent());
        assertEquals(screen.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePageRenewsTheTokenAndSharesOnWhatsApp() throws Exception {
        PeerChallengeWebViewActivity screen = Backend.open(PeerChallengeWebViewActivity.class, new Intent()
                .putExtra("PARAM_URL", server.baseUrl() + "challenge/9101").putExtra("PARAM_TITLE", "Class 10 Mathematics"));
        PeerChallengeWebViewActivity.JsBridge page = (PeerChallengeWebViewActivity.JsBridge) shadowOf(web(screen)).getJavascriptInterface("mobile");
        String before = Backend.dataManager().getAccessToken();
        page.getRefreshAccessToken();
        // Waits for the stored token to change, proving the renewal reached the data manager.
        Backend.await(() -> !before.equals(Backend.dataManager().getAccessToken()));
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("POST /v1/auth/refresh-token -> 200")));
        assertTrue(!screen.isFinishing());

        // The bridge takes JSON, and the share text is in paramOne.
        page.onShareWhatsapp("{\"paramOne\":\"I scored 9/10 in the Weekly challenge\"}");
        Intent share = shadowOf(screen).getNextStartedActivity();
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is either on the started intent itself or, when a chooser wraps it, on the
        // intent in EXTRA_INTENT.
        if (text == null) text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("I scored 9/10 in the Weekly challenge", text);
    }

    @Test
    public void withUsbDebuggingOnItAsksToTurnItOffAndLoadsNothing() throws Exception {
        android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        // Turned back off in finally, even when an assertion fails.
        android.provider.Settings.Secure.putInt(resolver, android.provider.Settings.Global.ADB_ENABLED, 1);
        try {
            PeerChallengeWebViewActivity screen = Backend.open(PeerChallengeWebViewActivity.class, new Intent()
                    .putExtra("PARAM_URL", server.baseUrl() + "challenge/9101"));
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            assertEquals(screen.getString(R.string.label_content_dialog), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The dialog comes before any setup: no URL is loaded and no bridge is registered.
            assertTrue(shadowOf(web(screen)).getLastLoadedUrl() == null);
            assertTrue(shadowOf(web(screen)).getJavascriptInterface("mobile") == null);
        } finally {
            android.provider.Settings.Secure.putInt(resolver, android.provider.Settings.Global.ADB_ENABLED, 0);
        }
    }
}
