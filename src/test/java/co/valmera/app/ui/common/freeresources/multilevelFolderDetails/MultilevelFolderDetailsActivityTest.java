/*
 * Robolectric tests of the multi-level folder screen, opened with a folder id, name and free flag.
 * The free folder lists its sub-folder and videos from the free resources endpoint, and a tapped
 * video starts the player with its id. A batch folder, given batch details and the free flag off,
 * lists from that batch's resource path. Without an id the screen closes during setup. folder()
 * builds the base intent that the other tests amend.
 */
package co.valmera.app.ui.common.freeresources.multilevelFolderDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The tutor opens a free video folder (as ResourcesFragment.onFolderClicked does): its sub-folder and videos; a video plays. */
@RunWith(RobolectricTestRunner.class)
public class MultilevelFolderDetailsActivityTest extends ServedTest {
    private static Intent folder() {
        // The base intent names folder 8401 and marks it free.
        return new Intent(RuntimeEnvironment.getApplication(), MultilevelFolderDetailsActivity.class)
                .putExtra("PARAM_FOLDER_NAME", "Mechanics lectures")
                .putExtra("PARAM_ID", 8401)
                .putExtra("PARAM_FREE_RESOURCE", true);
    }

    @Test
    public void showsTheFolderContentAndPlaysAVideo() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        MultilevelFolderDetailsActivity screen = Backend.open(MultilevelFolderDetailsActivity.class, folder());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Three rows: one sub-folder and two videos.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Measuring and laying out binds the rows so their text can be checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("Mechanics lectures", screen.getSupportActionBar().getTitle());
        assertTrue(Shown.text(list, "Kinematics") && Shown.text(list, "Newton's laws explained") && Shown.text(list, "Friction in five minutes"));
        // The trailing space makes the prefix end with the path, so a longer path starting the
        // same way does not match. The whole log is printed on failure.
        assertTrue(Backend.requests.toString(), Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/resources/free ")));

        // Position 1 is the first video, after the sub-folder row.
        View video = list.findViewHolderForAdapterPosition(1).itemView;
        View card = video.findViewById(R.id.card_view);
        // The click goes to the card when the row has one, otherwise to the row itself.
        Shown.click(card == null ? video : card);
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(YTPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("nwtLaws0001", player.getStringExtra("PARAM_VIDEO_ID"));
    }

    @Test
    public void showsABatchFolderToItsOwner() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The batch is parsed from JSON with only id, code and owner set.
        co.valmera.app.data.model.batch.list.BatchList batch = new com.google.gson.Gson().fromJson(
                "{\"batchId\":5001,\"batchCode\":\"MATH10A\",\"ownerId\":3001}", co.valmera.app.data.model.batch.list.BatchList.class);
        // Later putExtra calls replace the base extras: folder 8403, its name, the batch details,
        // and the free flag set to false.
        MultilevelFolderDetailsActivity screen = Backend.open(MultilevelFolderDetailsActivity.class, folder()
                .putExtra("PARAM_ID", 8403).putExtra("PARAM_FOLDER_NAME", "Batch algebra videos")
                .putExtra("param_batch_details", batch).putExtra("PARAM_FREE_RESOURCE", false));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertTrue(Shown.text(list, "Linear equations in one variable") && Shown.text(list, "Polynomials recap"));
        // The batch's resource request is keyed by batch code, not by batch id.
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/batches/MATH10A/resources ")));
    }

    @Test
    public void closesWithoutAFolderId() {
        Intent noId = folder();
        noId.removeExtra("PARAM_ID");
        // Built directly, without login or waiting on the backend, since the screen finishes
        // during setup when the id is missing.
        MultilevelFolderDetailsActivity screen = Robolectric.buildActivity(MultilevelFolderDetailsActivity.class, noId).setup().get();
        assertTrue(screen.isFinishing());
    }
}
