/*
 * Exercises the student step of the duplicate-batch wizard. Before each test the tutor's plan
 * record is marked premium, and only then is the tutor logged in. openStudentsStep walks the real
 * path: batch details, its settings screen, Duplicate, the settings result fed back so the details
 * screen starts the create wizard, then a new code typed and checked, and the info step confirmed.
 * It returns once the student list is present. The tests cover copying only the ticked student, a
 * source batch with no active students, and saving with none ticked; the last two must create no
 * batch.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragmentTest;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Meera, premium, duplicates PHY12B from its settings (info step, then which of its active students to copy). */
@RunWith(RobolectricTestRunner.class)
public class SelectStudentsFragmentTest extends ServedTest {
    /** Duplicate is for pro tutors: the test makes Meera premium (her plan record on the server). */
    @Before
    public void login() throws Exception {
        JsonObject premium = new JsonObject();
        premium.addProperty("premiumType", "premium");
        premium.addProperty("premiumStatus", 1);
        // The plan record is changed before login, so it is already in place when the session
        // starts.
        server.update("tutorPremium", "5901", premium);
        Backend.loginAs(Backend.TUTOR);
    }

    /** The batch's settings, Duplicate: the batch screen starts the wizard on the batch; its info step with the new code. */
    private static CreateBatchActivity openStudentsStep(String code, String newCode) throws Exception {
        BatchDetailsActivity batch = OverviewFragmentTest.openBatch(code, null);
        Shown.click(batch.findViewById(R.id.iv_batch_menu));
        // The menu icon starts the settings screen; its intent is kept so its result can be
        // returned against it.
        Intent settings = shadowOf(batch).getNextStartedActivity();
        BatchSettingsActivity menu = Backend.open(BatchSettingsActivity.class, settings);
        // A non-null permissionsAdapter shows the settings have loaded before Duplicate is tapped.
        Backend.await(() -> menu.permissionsAdapter != null);
        Shown.click(menu.ll_duplicate);
        Backend.await(menu::isFinishing);
        // The settings result is handed back to the batch screen, which responds by starting the
        // wizard read on the next line.
        shadowOf(batch).receiveResult(settings, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        CreateBatchActivity screen = Backend.open(CreateBatchActivity.class, shadowOf(batch).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.et_batch_code)).setText(newCode);
        // The new code is checked on the server as it is typed; the step only goes on once that
        // check has come back with 200.
        Backend.await(() -> Backend.requests.contains("GET /v1/batch-codes/" + newCode + " -> 200"));
        Backend.settle(300);
        Shown.click(screen.findViewById(R.id.b_done));
        // Three things must hold before the rows can be used: the fragment is added under its tag,
        // its multiItemFragment exists, and the list view is in its layout.
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag(SelectStudentsFragment.TAG) != null
                && ((SelectStudentsFragment) screen.getSupportFragmentManager().findFragmentByTag(SelectStudentsFragment.TAG)).multiItemFragment != null
                && step(screen).findViewById(R.id.rv_select_items) != null);
        return screen;
    }

    private static View step(CreateBatchActivity screen) {
        // The fragment is looked up again on every call, so callers always get the current view of
        // the step.
        return screen.getSupportFragmentManager().findFragmentByTag(SelectStudentsFragment.TAG).getView();
    }

    @Test
    public void copiesTheTickedStudentsIntoTheNewBatch() throws Exception {
        CreateBatchActivity screen = openStudentsStep("PHY12B", "PHY12D");
        Backend.await(() -> Shown.text(screen, "Kavya Iyer"));
        RecyclerView rows = step(screen).findViewById(R.id.rv_select_items);
        // Two students of PHY12B are offered.
        assertEquals(2, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox row = rows.getChildAt(i).findViewById(R.id.cb_select_item);
            // Rows are matched by their checkbox label, so only the named student is ticked
            // whatever the row order.
            if (row.getText().toString().equals("Kavya Iyer")) row.performClick();
        }
        Shown.click(step(screen).findViewById(R.id.btn_select_apply));
        Backend.await(() -> Backend.requests.contains("POST /v1/batches -> 200"));
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The copy is found as a batch whose name starts like the source's but whose code differs
        // from PHY12B.
        JsonObject copy = server.list("batches").stream().filter(b -> b.get("batchName").getAsString().startsWith("Class 12 Physics")
                && !b.get("batchCode").getAsString().equals("PHY12B")).findFirst().get();
        // Only the ticked student's id is stored on the copy.
        assertEquals("[6601]", copy.get("studentIds").toString());
    }

    @Test
    public void aBatchWithoutActiveStudentsAsksForOne() throws Exception {
        CreateBatchActivity screen = openStudentsStep("BIO11C", "BIO11D");
        // Waits for the source batch's student list request; the settle then lets the empty result
        // render.
        Backend.await(() -> Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/tutor/batches/BIO11C/students")));
        Backend.settle(200);
        // The batch count is taken before saving, so any batch created by the tap would show up
        // below.
        int batches = server.list("batches").size();
        Shown.click(step(screen).findViewById(R.id.btn_select_apply));
        Backend.settle(100);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Select at least one student"));
        assertEquals(batches, server.list("batches").size());
    }

    /** PHY12B's students listed but none ticked: saving asks for one and no batch is created. */
    @Test
    public void savingWithNoStudentTickedAsksForOne() throws Exception {
        CreateBatchActivity screen = openStudentsStep("PHY12B", "PHY12E");
        Backend.await(() -> Shown.text(screen, "Kavya Iyer"));
        int batches = server.list("batches").size();
        // The trailing space in the prefix matches only the create path as logged ("POST
        // /v1/batches -> ..."), not longer paths that start the same way.
        long posts = Backend.requests.stream().filter(r -> r.startsWith("POST /v1/batches ")).count();
        Shown.click(step(screen).findViewById(R.id.btn_select_apply));
        Backend.settle(300);
        // Equal counts before and after mean the tap sent no create request.
        assertEquals(posts, Backend.requests.stream().filter(r -> r.startsWith("POST /v1/batches ")).count());
        assertEquals(batches, server.list("batches").size());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Select at least one student"));
    }
}
