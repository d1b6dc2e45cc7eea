/*
 * Opens the CMS web activity as a logged-in tutor against the served test backend and checks both
 * ways it starts. With an address extra, the web view loads exactly that address with JavaScript
 * on. Without one, the activity shows the retry toast and finishes.
 */
package co.valmera.app.ui.student.cms.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The CMS page as the topic step's preview opens it (see SelectChapterFragmentTest for the tap that sends it). */
@RunWith(RobolectricTestRunner.class)
public class CMSWebviewActivityTest extends ServedTest {
    @Test
    public void loadsTheTopicsPreviewPage() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        CMSWebviewActivity page = Backend.open(CMSWebviewActivity.class,
                new Intent().putExtra("PARAM_CMS_URL", "https://cms.valmera.test/preview/9611"));
        // The shadow records the last URL handed to the web view, so this proves the extra is
        // loaded unchanged.
        assertEquals("https://cms.valmera.test/preview/9611", shadowOf(page.cmsWebView).getLastLoadedUrl());
        assertTrue(page.cmsWebView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void withoutAnAddressItSaysSoAndCloses() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        CMSWebviewActivity page = Backend.open(CMSWebviewActivity.class, new Intent());
        // An empty intent has no PARAM_CMS_URL extra, so the activity finishes during creation and
        // leaves the error toast as the latest one.
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.error_loading_try_again), ShadowToast.getTextOfLatestToast());
    }
}
