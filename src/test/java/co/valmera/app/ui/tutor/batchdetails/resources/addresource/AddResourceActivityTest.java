/*
 * Walks the tutor from the free resources page to the add-video screen and through its checks,
 * against the inherited stub server. Done first refuses an empty link; with a link it fetches the
 * video's details, which fill the title and duration and turn the button into the add action. A
 * title under five characters is then refused, and a valid one saves a free video with no batch
 * code and finishes with RESULT_OK.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The tutor adds a YouTube video to the free videos (New video on the videos tab): no link refused, the link checked, the video saved. */
@RunWith(RobolectricTestRunner.class)
public class AddResourceActivityTest extends ServedTest {
    @Test
    public void checksTheLinkThenAddsTheVideo() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // A bare activity launches the free resources page, so that the started intent can be
        // captured and opened.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FreeResourcesActivity.start(home, null, null);
        FreeResourcesActivity page = Backend.open(FreeResourcesActivity.class, shadowOf(home).getNextStartedActivity());
        Backend.await(() -> page.resourcesFragment.getView() != null);
        Shown.click(page.resourcesFragment.getView().findViewById(R.id.button_add_resource));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The second option of the add sheet starts the add screen, which the test then opens from
        // the captured intent.
        Shown.click(sheet.findViewById(R.id.tv_option_2));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(AddResourceActivity.class.getName(), opened.getComponent().getClassName());

        AddResourceActivity screen = Backend.open(AddResourceActivity.class, opened);
        TextView done = screen.findViewById(R.id.b_done);
        Shown.click(done);
        Backend.settle(200);
        assertTrue(Shown.text(screen, screen.getString(R.string.enter_url_first)));

        // The request count taken here marks where this flow's requests start, so the last check
        // looks only at requests sent afterwards.
        int sent = Backend.requests.size();
        ((EditText) screen.findViewById(R.id.et_enter_link)).setText("https://youtu.be/Kx8q3Lm2TfA");
        Shown.click(done);
        // The button's text changing to add_resource shows that the link check has returned, and
        // the same button then submits.
        Backend.await(() -> done.getText().toString().equals(screen.getString(R.string.add_resource)));
        assertEquals("Trigonometry in 20 minutes", ((EditText) screen.findViewById(R.id.et_enter_title)).getText().toString());
        // The title and the duration come from the details returned for the link, not from typing.
        assertEquals("20:05", ((TextView) screen.findViewById(R.id.tv_video_duration)).getText().toString());

        EditText title = screen.findViewById(R.id.et_enter_title);
        // Trig has four characters, one under the minimum of five, so it is refused and the screen
        // stays open.
        title.setText("Trig");
        Shown.click(done);
        Backend.settle(200);
        assertTrue(Shown.text(screen, screen.getString(R.string.title_required_min_5_char)));
        assertFalse(screen.isFinishing());

        title.setText("Trigonometry in 20 minutes");
        Shown.click(done);
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The saved record is found by the video id that appears in the link.
        JsonObject video = server.list("resourceVideos").stream()
                .filter(v -> v.has("videoId") && v.get("videoId").getAsString().equals("Kx8q3Lm2TfA")).findFirst().get();
        assertEquals("Trigonometry in 20 minutes", video.get("title").getAsString());
        assertTrue(video.get("isFreeResource").getAsBoolean());
        assertFalse(video.has("batchCode"));
        assertTrue(Backend.requests.subList(sent, Backend.requests.size()).stream().anyMatch(r -> r.startsWith("POST /v1/resources/videos")));
    }
}
