/*
 * Robolectric tests of the free-live-class web view. The first test reaches the screen through the
 * home drawer, then checks in order: the page load, the screen-capture block, the page's camera
 * and microphone request, and the confirm-before-leaving dialog. The dialog comes last because
 * confirming it ends the screen. The second test builds the intent with no link and expects an
 * error toast and an immediate finish.
 */
package co.valmera.app.ui.common.freeLiveWebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The free live class (the tutor's drawer) in a secure web view: the page gets the camera and microphone, leaving asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeLiveWebViewActivityTest extends ServedTest {
    @Test
    public void tutorJoinsThePageWhichGetsCameraAndMicThenLeavesAfterConfirming() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The intent comes from the drawer's "Free live class" entry on HomeActivity.
        FreeLiveWebViewActivity screen = Backend.open(FreeLiveWebViewActivity.class, Backend.fromDrawer(HomeActivity.class, "Free live class"));
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("https://live.valmera.co/free-live", shadowOf(web).getLastLoadedUrl());
        // FLAG_SECURE is one bit of the window flags; masking and comparing with zero checks that
        // it is set, whatever the other flags are.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // Both app permissions are granted before the page asks, so the grant path is the one
        // exercised.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        // A one-element array lets the anonymous request record what grant() received, since
        // captured locals must be effectively final. It stays null if deny() or nothing is called,
        // which fails the assertion.
        String[][] granted = new String[1][];
        // The shadow exposes the chrome client the activity installed, so the request goes
        // straight to its onPermissionRequest.
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(shadowOf(web).getLastLoadedUrl()); }
            @Override public String[] getResources() { return asked; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { }
        });
        // Both asked resources must be granted, in the same order.
        assertArrayEquals(asked, granted[0]);

        // Back does not leave at once; it shows the exit confirmation first.
        screen.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.tutor_exit_message), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the dismissal and the finish run on the main looper.
        Backend.settle(50);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutALinkTheScreenSaysSoAndCloses() throws Exception {
        FreeLiveWebViewActivity screen = Backend.open(FreeLiveWebViewActivity.class,
                FreeLiveWebViewActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "", false));
        assertEquals(screen.getString(R.string.error_loading_please_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
