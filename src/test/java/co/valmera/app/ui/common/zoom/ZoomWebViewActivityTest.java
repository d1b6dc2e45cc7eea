/*
 * Opens the meeting-link web page from the tutor's drawer before each test and takes the object
 * the page calls through its mobile JavaScript bridge. The tests call the bridge methods directly,
 * as the page would, and drive the paste dialog through paste. They then check toasts, the finish
 * state, the web view's last load and the server's saved links.
 */
package co.valmera.app.ui.common.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ViewIds;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The Zoom live page from the tutor's drawer: it is loaded in a secure web view; the page's "mobile" bridge shows the paste button, a pasted
 * link is checked and saved on the server, going live needs the Zoom app.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomWebViewActivityTest extends ServedTest {
    /**
     * Both fields are set in open before every test and shared by the helpers.
     */
    private ZoomWebViewActivity screen;
    private ZoomWebViewActivity.ZoomJsInterface page;

    @Before
    public void open() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        screen = Backend.open(ZoomWebViewActivity.class, Backend.fromDrawer(HomeActivity.class, "Zoom live"));
        WebView web = screen.findViewById(ViewIds.web_zoom);
        // Checked from the shadow's last load, so a redirect or a second load would fail this.
        assertEquals("https://zoom.us/live", shadowOf(web).getLastLoadedUrl());
        // The window must carry FLAG_SECURE; the bitwise test ignores the other flags.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // The bridge object is taken from the shadow under the name the page uses, so calling it
        // here stands in for the page's JavaScript.
        page = (ZoomWebViewActivity.ZoomJsInterface) shadowOf(web).getJavascriptInterface("mobile");
    }

    /**
     * Shows the paste button through the bridge, taps it, fills the dialog's text field and
     * presses the positive button, then gives queued work time to run. Returns the dialog for
     * later checks.
     */
    private AlertDialog paste(String link) throws InterruptedException {
        // The argument is a string, and the visibility check below proves that this value shows
        // the button.
        page.showFabButton("1");
        // Backend.settle lets queued work run before the button's visibility is read.
        Backend.settle(50);
        View fab = screen.findViewById(ViewIds.fab_paste_zoom_url);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // Takes the most recent dialog shown, so nothing else may open a dialog between the tap
        // and this line.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The text field is found by walking the dialog's view tree, not by id.
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(link);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
        return dialog;
    }

    @Test
    public void pastedLinkIsSavedAndTheScreenCloses() throws Exception {
        // A well-formed link is saved on the server and the screen finishes.
        paste("https://zoom.example/j/123456789");
        Backend.await(screen::isFinishing);
        assertEquals("Zoom link saved", ShadowToast.getTextOfLatestToast());
        // The first saved record's zoomLink must match the pasted text exactly.
        assertEquals("https://zoom.example/j/123456789", server.list("zoomLinks").get(0).get("zoomLink").getAsString());
    }

    @Test
    public void linkThatIsNotAUrlIsRefused() throws Exception {
        // Text that is not a URL gets the invalid-link toast, and the screen stays open.
        paste("not a link");
        assertEquals(screen.getString(R.string.please_enter_valid_link), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void goingLiveWithoutTheZoomAppSaysToInstallIt() throws Exception {
        // The meeting app's package is not installed here, so opening a link shows the install
        // toast and closes the screen.
        page.openZoomLink("https://zoom.example/s/987");
        Backend.settle(100);
        assertEquals(screen.getString(R.string.please_install_zoom_app_to_go_live), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void goingLiveWithTheZoomAppOpensTheMeetingLink() throws Exception {
        // Registers a package under the meeting app's package name, so the package manager reports
        // it as installed.
        android.content.pm.PackageInfo zoom = new android.content.pm.PackageInfo();
        zoom.packageName = "us.zoom.videomeetings";
        zoom.applicationInfo = new android.content.pm.ApplicationInfo();
        zoom.applicationInfo.packageName = zoom.packageName;
        shadowOf(screen.getPackageManager()).installPackage(zoom);
        page.openZoomLink("https://zoom.example/s/987");
        Backend.settle(100);
        // With the app present, the link is loaded in the web view instead and the screen stays
        // open.
        assertEquals("https://zoom.example/s/987", shadowOf((WebView) screen.findViewById(ViewIds.web_zoom)).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
    }

    /**
     * Depth-first search of a view tree for the first EditText. Returns null when there is none,
     * and paste's setText would then throw a NullPointerException.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
