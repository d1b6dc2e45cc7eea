/*
 * Runs the tutor's recommend flow on the test server in the order the screen needs. First comes an
 * empty confirm. Then the picker started from the add button is opened by hand from its recorded
 * intent, searched, cleared, ticked and confirmed. Its result is fed back to the first screen
 * before the message is typed and sent, and the request body is read from the server's
 * courseRecommendations list.
 */
package co.valmera.app.ui.common.videostore.recommendCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import e.a.a.u.b.r0.t.m.RecipientAdapter;

/**
 * A tutor recommends a course: nothing is sent without recipients; the recipient picker lists the
 * organisation's students, two picked come back, and the recommendation with title and message reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendCourseActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Looks the list up by id and lays it out afresh on each call, so every wait re-reads the
     * current adapter count.
     */
    private static RecyclerView list(Activity screen, int id) {
        return Shown.laidOut(screen.findViewById(id));
    }

    @Test
    public void picksRecipientsAndRecommends() throws InterruptedException {
        RecommendCourseActivity screen = Backend.open(RecommendCourseActivity.class, Backend.fromDrawer(HomeActivity.class, "Recommend course"));
        // Pressed with no recipients: the toast must show and the server list must stay empty,
        // which proves nothing was posted.
        Shown.click(screen.findViewById(R.id.b_done));
        assertEquals(screen.getString(R.string.please_select_atleast_one_recipient), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.list("courseRecommendations").size());

        Shown.click(screen.findViewById(R.id.iv_add_recipient));
        // Robolectric only records the picker launch, so the recorded intent is opened as its own
        // activity and kept for handing the result back.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        RecommendReceiptActivity picker = Backend.open(RecommendReceiptActivity.class, pick);
        // At least two rows are needed because two are ticked further down.
        Backend.await(() -> list(picker, R.id.rv_data).getAdapter().getItemCount() >= 2);
        assertTrue(Shown.text(picker, "Arjun Mehta"));
        // The search narrows the recipients on the server and clearing it brings them all back.
        int all = list(picker, R.id.rv_data).getAdapter().getItemCount();
        ((EditText) picker.findViewById(R.id.et_search)).setText("Priya");
        // The expected count is asked of the test server with the same organisation and search, so
        // the check follows the fixture data. It must be below the unfiltered count, or the search
        // would prove nothing.
        int found = server.query("students", Map.of("orgId", "1001", "search", "Priya")).size();
        assertTrue(found < all);
        Backend.await(() -> list(picker, R.id.rv_data).getAdapter().getItemCount() == found && Shown.text(picker, "Priya Sharma"));
        ((EditText) picker.findViewById(R.id.et_search)).setText("");
        // Clearing the search must bring back exactly the count captured before searching.
        Backend.await(() -> list(picker, R.id.rv_data).getAdapter().getItemCount() == all);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on list laying out rows 0 and 1 before their checkboxes are ticked.
        for (int i = 0; i < 2; i++) {
            ((RecipientAdapter.RecipientViewHolder) list(picker, R.id.rv_data).findViewHolderForAdapterPosition(i)).getCbSelect().setChecked(true);
        }
        Shown.click(picker.findViewById(R.id.btn_done));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result to the first screen together with the recorded launch intent,
        // as the system would on return; the recipient list must then hold the two ticked
        // students.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, list(screen, R.id.rv_recipients).getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.et_recommend_text)).setText("Covers all of mechanics");
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(() -> server.list("courseRecommendations").size() == 1);
        JsonObject sent = server.list("courseRecommendations").get(0);
        // The body must name the course and carry one user id per ticked recipient.
        assertEquals(13001, sent.get("courseId").getAsInt());
        assertEquals(2, sent.getAsJsonArray("userIds").size());
        // A successful send closes the screen.
        Backend.await(screen::isFinishing);
    }
}
