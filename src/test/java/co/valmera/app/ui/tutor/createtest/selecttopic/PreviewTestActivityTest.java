/*
 * Drives the topic preview screen through the extras it reads. In the first test, a topic's
 * preview address and name come from the served topics data. The web view must load that address,
 * show the topic name as the action-bar title, and have JavaScript on. With no extras, the screen
 * must show its retry-error toast and finish at once. Both tests log in as the tutor before
 * opening the screen.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * No first-commit caller, deep link or constant starts PreviewTestActivity (the topic step's
 * preview opens CMSWebviewActivity), so it is opened from the extras its own code reads, with the
 * preview page of a topic the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTestActivityTest extends ServedTest {
    @Test
    public void showsTheServersTopicPreviewUnderItsName() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        JsonObject topic = server.get("v1/tests/topics", "9611");
        // The expected address is read from the served record rather than written out, so the
        // extra and the load check stay in step if the fixture changes.
        String url = topic.get("previewUrl").getAsString();
        PreviewTestActivity page = Backend.open(PreviewTestActivity.class, new Intent()
                .putExtra(PreviewTestActivity.PARAM_URL, url)
                .putExtra(PreviewTestActivity.PARAM_TITLE, topic.get("name").getAsString()));
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // The title literal must match the name field of that same topic record; it is not read
        // back from the record, so editing the fixture's name breaks only this check.
        assertEquals("Roots of a Quadratic", page.getSupportActionBar().getTitle().toString());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void withoutAnAddressItSaysSoAndCloses() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        PreviewTestActivity page = Backend.open(PreviewTestActivity.class, new Intent());
        // An empty intent carries no address extra, so the screen is expected to be finishing as
        // soon as it has been created.
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.error_loading_try_again), ShadowToast.getTextOfLatestToast());
    }
}
