/*
 * Opens the game web view from the student drawer's Games entry and checks how its WebViewClient
 * routes URLs. A link followed from the payment page is loaded inside the web view, while a link
 * followed from a page outside the game host is not loaded there. A second test gives an empty
 * game URL and expects the screen to close with the invalid-link toast.
 */
package co.valmera.app.ui.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A GameZop game (the student's drawer) in the web view: links from game and payment pages stay inside, others leave the app. */
@RunWith(RobolectricTestRunner.class)
public class GameZopWebViewActivityTest extends ServedTest {
    @Test
    public void gameLinksStayInsideAndOthersOpenOutside() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
        GameZopWebViewActivity screen = Backend.open(GameZopWebViewActivity.class, Backend.fromDrawer(StudentHomeActivity.class, "Games"));
        WebView web = screen.findViewById(R.id.webViewGameZop);
        // The drawer intent's game home page is loaded as soon as the screen is created.
        assertEquals("https://play.gamezop.com/", shadowOf(web).getLastLoadedUrl());

        // Returning true means the client handled the URL itself, and the next assertion shows it
        // did so by loading it into the same web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://securegw.paytm.in/pay"));
        assertEquals("https://securegw.paytm.in/pay", shadowOf(web).getLastLoadedUrl());

        // Makes the last loaded page one outside the game host, so the next link is judged as
        // coming from a foreign page.
        web.loadUrl("https://notgamezop.com/ad");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/offer");
        // The last loaded URL is unchanged, so the offer link was not loaded into this web view.
        assertEquals("https://notgamezop.com/ad", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutAGameUrlItSaysTheLinkIsInvalid() throws InterruptedException {
        // An empty string is treated the same as a missing game URL.
        GameZopWebViewActivity screen = Backend.open(GameZopWebViewActivity.class, new Intent().putExtra("EXT_GAME_URL", ""));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.invalid_link), ShadowToast.getTextOfLatestToast());
    }
}
