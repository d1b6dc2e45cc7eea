/*
 * Drives the batch edit screen under Robolectric against the in-test server, with a tutor session
 * made before each test. open() fetches PHY12B through the data manager, passes it in the
 * param_batch_details extra and waits until the name field shows the batch's name, so each test
 * starts from a bound form. The first test renames the batch and checks both the server record and
 * the batch handed back to the caller. The second checks that an empty name only raises a toast.
 * The third reaches the edit screen the way a user does, adds a course and a subject through empty
 * pickers, and checks the saved subjects and the unchanged start date.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivityTest;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The owner edits PHY12B's details, opened with the batch as the batch screens pass it (param_batch_details): its name, its start date as saved, a course and a subject added from the empty pickers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBatchActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        // Every test needs this session, because open() reads the access token to fetch the batch.
        Backend.loginAs(Backend.TUTOR);
    }

    private static UpdateBatchActivity open() throws Exception {
        // blockingFirst turns the fetch into a plain call, so the batch is in hand before the
        // screen is built with it.
        BatchList batch = Backend.dataManager().getBatchDetails(Backend.dataManager().getAccessToken(), "PHY12B").blockingFirst().getData();
        UpdateBatchActivity screen = Backend.open(UpdateBatchActivity.class, new Intent().putExtra("param_batch_details", batch));
        // The wait is on the name field matching the fetched name rather than on a fixed delay, so
        // later edits are never made to a form that has not been filled yet.
        Backend.await(() -> ((EditText) screen.findViewById(R.id.et_batch_name)).getText().toString().equals(batch.getName()));
        return screen;
    }

    @Test
    public void savesTheNewNameAndReturnsTheBatch() throws Exception {
        UpdateBatchActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_batch_name)).setText("Class 12 Physics (Evening)");
        // Gives the screen time to take in the typed name before Done is tapped.
        Backend.settle(300);
        Shown.click(screen.findViewById(R.id.b_done));
        // The screen finishes after saving, so waiting on isFinishing puts the server and result
        // checks after the save.
        Backend.await(screen::isFinishing);
        // The server record is read back by id and must hold the typed name, not the seeded one.
        assertEquals("Class 12 Physics (Evening)", server.get("batches", "6701").get("batchName").getAsString());
        // The screen is expected to finish with this exact result code, not RESULT_OK.
        assertEquals(12311, shadowOf(screen).getResultCode());
        // The result intent carries the updated batch under the same key it was opened with.
        BatchList returned = shadowOf(screen).getResultIntent().getParcelableExtra("param_batch_details");
        assertEquals("Class 12 Physics (Evening)", returned.getName());
    }

    @Test
    public void anEmptyNameAsksForOne() throws Exception {
        UpdateBatchActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_batch_name)).setText("");
        Shown.click(screen.findViewById(R.id.b_done));
        // A short settle lets the toast be posted before it is read.
        Backend.settle(100);
        assertEquals(screen.getString(R.string.enter_batch_name), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the picker's field; the empty picker adds the item from its empty view and picks it. */
    private static void addAndPick(UpdateBatchActivity edit, int field, String name, int done) throws Exception {
        // Robolectric records the picker's start without launching it, so the intent is captured
        // here and the picker is opened by hand.
        Shown.click(edit.findViewById(field));
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda store the intent. The short-circuit stops polling
        // once one is found, so a later call cannot take a second intent off the queue.
        Backend.await(() -> started[0] != null || (started[0] = shadowOf(edit).getNextStartedActivity()) != null);
        Intent request = started[0];
        SelectActivity picker = Backend.open(SelectActivity.class, request);
        // Both pickers start with no items in this flow, so the empty view, and the add button on
        // it, must be visible.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        Shown.click(picker.findViewById(R.id.empty_button));
        Backend.await(() -> picker.addOptionDialog.getView() != null);
        ((EditText) picker.addOptionDialog.getView().findViewById(R.id.et_option)).setText(name);
        Shown.click(picker.addOptionDialog.getView().findViewById(R.id.btn_positive));
        Backend.await(() -> Shown.text(picker, name));
        // The done id chooses the picker's mode. With b_done it is the single-choice list rv_list,
        // where tapping the row picks it; otherwise it is the multi-select list rv_select_items,
        // where the row's checkbox is ticked. The course passes b_done and the subject passes
        // btn_select_apply.
        View row = Shown.laidOut((RecyclerView) picker.findViewById(done == R.id.b_done ? R.id.rv_list : R.id.rv_select_items)).getChildAt(0);
        Shown.click(done == R.id.b_done ? row : row.findViewById(R.id.cb_select_item));
        Shown.click(picker.findViewById(done));
        Backend.await(picker::isFinishing);
        // The picker's result code and intent are fed back to the edit screen against the original
        // request, as the system would do on return.
        shadowOf(edit).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void savesTheSubjectsPickedAndKeepsTheStartDate() throws Exception {
        // Opens the home screen on its batches tab, as built by the create-batch test.
        HomeActivity home = CreateBatchActivityTest.batchesTab();
        RecyclerView list = home.findViewById(R.id.rv_home_batches);
        String name = server.get("batches", "6701").get("batchName").getAsString();
        // Waits until the list is laid out and shows the batch's current server name.
        Backend.await(() -> Shown.text(Shown.laidOut(list), name));
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Every visible row whose text contains the batch name is tapped.
        for (int i = 0; i < list.getChildCount(); i++) if (Shown.text(list.getChildAt(i), name)) Shown.click(list.getChildAt(i));
        BatchDetailsActivity host = Backend.open(BatchDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        // The host showing the subject means it has loaded the batch it will pass on.
        Backend.await(() -> Shown.text(host, "Physics"));
        // the overview's edit opens the edit screen with the batch the host loaded
        while (shadowOf(host).getNextStartedActivity() != null) ;
        Shown.click(host.findViewById(R.id.ctwib_edit_batch_details));
        UpdateBatchActivity edit = Backend.open(UpdateBatchActivity.class, shadowOf(host).getNextStartedActivity());
        Backend.settle(200);
        // The start date is shown from the batch the host passed, in day-month-year form.
        assertEquals("01 Jun 2024", ((TextView) edit.findViewById(R.id.tv_batch_create_date)).getText().toString());

        ((Spinner) edit.findViewById(R.id.spinner_categories)).setSelection(1);
        Backend.await(() -> Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/batch-courses")));
        Backend.settle(200);
        addAndPick(edit, R.id.ll_select_course, "CBSE 12 Science", R.id.b_done);
        // Picking a course leads to a subjects fetch, which must finish before the subject picker
        // is opened with its list.
        Backend.await(() -> Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/batch-subjects")));
        Backend.settle(200);
        addAndPick(edit, R.id.ll_select_subject, "Optics", R.id.btn_select_apply);
        Shown.click(edit.findViewById(R.id.b_done));
        // The update has reached the server once the stored batch, looked up by its code, has a
        // subjects field.
        Backend.await(() -> server.query("batches", Map.of("batchCode", "PHY12B")).get(0).has("subjects"));
        JsonObject saved = server.query("batches", Map.of("batchCode", "PHY12B")).get(0);
        assertEquals("Optics", saved.getAsJsonArray("subjects").get(0).getAsJsonObject().get("name").getAsString());
        // The saved start date is midnight UTC of the same day that was shown, 01 Jun 2024, so the
        // edit kept it.
        assertEquals("2024-06-01T00:00:00.000Z", saved.get("startDate").getAsString());
    }
}
