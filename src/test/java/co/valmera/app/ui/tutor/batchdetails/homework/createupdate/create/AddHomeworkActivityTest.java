/*
 * Runs the tutor's add-assignment screen against a stub server that is started once for the whole
 * class rather than by the ServedTest base. The first test checks that an empty topic is refused
 * and then creates an assignment. The other two grant storage permissions and pick a document
 * through the attach dialog by feeding a result to the picker the screen started. The last one
 * follows its assignment through the upload, the SMS count, the student's download and submission,
 * and the tutor's approval with a second SMS.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.app.ui.tutor.home.HomeActivityTest;
import co.valmera.server.StubServer;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragmentTest;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** Meera adds an assignment from the Assignments tab (PARAM_BATCH_ID, PARAM_BATCH_CODE, PARAM_TOTAL_STU) with an SMS; Arjun submits it, she approves it with an SMS. */
@RunWith(RobolectricTestRunner.class)
public class AddHomeworkActivityTest {
    /**
     * Static and shared by every test in the class, so data stays between tests; each test uses
     * its own topic and queries by it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anEmptyTopicIsRefusedThenTheAssignmentIsCreated() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        AddHomeworkActivity screen = Backend.open(AddHomeworkActivity.class, HomeworkFragmentTest.fromTab(BatchDetailsActivity.class, null));
        // The form is the activity's first fragment.
        HomeworkCreateUpdateFragment form = (HomeworkCreateUpdateFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Pressing done with the topic still empty must give the required-topic toast.
        Shown.click(form.getView().findViewById(R.id.b_done));
        assertEquals(screen.getString(R.string.Topic_name_required), ShadowToast.getTextOfLatestToast());

        ((EditText) form.getView().findViewById(R.id.et_topic)).setText("Trigonometry drill");
        ((EditText) form.getView().findViewById(R.id.et_notes)).setText("All of exercise 8.1");
        // the date and time pickers' result, two days ahead
        form.submissionCalendar.add(Calendar.DAY_OF_MONTH, 2);
        form.tv_submission_date_time.setText("in two days");
        Shown.click(form.getView().findViewById(R.id.b_done));
        Backend.await(screen::isFinishing);
        // Exactly one homework must carry the topic, so done must not create it twice.
        List<JsonObject> saved = server.query("homeworks", Map.of("topic", "Trigonometry drill"));
        assertEquals(1, saved.size());
        assertEquals("All of exercise 8.1", saved.get(0).get("notes").getAsString());
        // The create call goes to the batch's code in the path.
        assertTrue(Backend.requests.contains("POST /v1/batches/MATH10A/homeworks -> 200"));
    }

    /** Meera, her storage permissions granted, opens the form from the Assignments tab's add button. */
    private static AddHomeworkActivity openWithStorage() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // Grants both storage permissions before the screen opens, so the attach flow runs with
        // them held.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AddHomeworkActivity screen = Backend.open(AddHomeworkActivity.class, HomeworkFragmentTest.fromTab(BatchDetailsActivity.class, null));
        return screen;
    }

    /** Picks the file (written with the text) from the attach dialog's document option and waits for it in the form. */
    private static void pickDocument(AddHomeworkActivity screen, HomeworkCreateUpdateFragment form, String name, String text) throws Exception {
        // The file is written into the app's cache dir, and its Uri is the picker's result.
        java.io.File doc = new java.io.File(screen.getCacheDir(), name);
        java.nio.file.Files.write(doc.toPath(), text.getBytes());
        Shown.click(form.getView().findViewById(R.id.ll_add_attachment));
        // Gives the attach dialog time to show before the latest dialog is read.
        Backend.settle(200);
        Shown.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_doc));
        // The picker the document option started; its result is delivered with receiveResult under
        // the SELECTED_DOCS key.
        Intent picker = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        java.util.ArrayList<android.net.Uri> picked = new java.util.ArrayList<>();
        picked.add(android.net.Uri.fromFile(doc));
        org.robolectric.Shadows.shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        // Done once the file's name appears anywhere in the form's views.
        Backend.await(() -> Shown.text(form.getView(), name));
    }

    @Test
    public void aPickedSpreadsheetIsAttached() throws Exception {
        // The only check is that the spreadsheet's name shows up in the form.
        AddHomeworkActivity screen = openWithStorage();
        // its MIME type, application/vnd.openxmlformats-officedocument.spreadsheetml.sheet, has dots
        pickDocument(screen, (HomeworkCreateUpdateFragment) screen.getSupportFragmentManager().getFragments().get(0), "marks.xlsx", "sheet");
    }

    @Test
    public void aPickedDocumentIsUploadedAndSentWithTheAssignment() throws Exception {
        AddHomeworkActivity screen = openWithStorage();
        HomeworkCreateUpdateFragment form = (HomeworkCreateUpdateFragment) screen.getSupportFragmentManager().getFragments().get(0);
        pickDocument(screen, form, "worksheet.pdf", "%PDF-1.4 worksheet");

        ((EditText) form.getView().findViewById(R.id.et_topic)).setText("Probability worksheet");
        form.submissionCalendar.add(Calendar.DAY_OF_MONTH, 2);
        form.tv_submission_date_time.setText("in two days");
        Backend.smsBought(server, 50); // its SMS box ticked, 50 SMS units bought: one unit to each of the batch's three students
        Shown.click(form.cb_send_sms_homework);
        Shown.click(form.getView().findViewById(R.id.b_done));
        Backend.await(screen::isFinishing);
        JsonObject saved = server.query("homeworks", Map.of("topic", "Probability worksheet")).get(0);
        // One attachment whose stored form refers to the files endpoint, meaning the document was
        // uploaded rather than kept as a local Uri.
        assertEquals(1, saved.getAsJsonArray("attachments").size());
        assertTrue(saved.getAsJsonArray("attachments").get(0).toString(), saved.getAsJsonArray("attachments").get(0).toString().contains("v1/files/"));
        // 50 units bought and 3 sent, one to each student, leaves 47.
        HomeActivityTest.assertSms("3", "47 left");

        // Arjun sees who set it, downloads the sheet and submits; Meera sees his name and approves
        Backend.loginAs(Backend.STUDENT);
        StudentHomeworkDetailActivity detail = Backend.open(StudentHomeworkDetailActivity.class,
                HomeworkFragmentTest.fromTab(co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity.class, "Probability worksheet"));
        // Waits for the by_person line that names the tutor who set the assignment.
        Backend.await(() -> Shown.text(detail, detail.getString(R.string.by_person, "Meera Nair")));
        // The first row is the attachment; clicking it starts a view intent with its URL.
        Shown.laidOut(detail.rv_questions).getChildAt(0).performClick();
        Intent download = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        // Downloads from the stub server and compares the bytes with those written before upload.
        try (java.io.InputStream in = new java.net.URL(download.getDataString()).openStream()) {
            assertEquals("%PDF-1.4 worksheet", new String(in.readAllBytes()));
        }
        Shown.click(detail.findViewById(R.id.b_submit));
        // Waits until the server holds a submission for this homework's id.
        Backend.await(() -> !server.query("homeworkSubmissions", Map.of("homeworkId", saved.get("id").getAsString())).isEmpty());

        Backend.loginAs(Backend.TUTOR);
        HomeworkDetailActivity submitted = Backend.open(HomeworkDetailActivity.class, HomeworkFragmentTest.fromTab(BatchDetailsActivity.class, "Probability worksheet"));
        android.widget.ListView names = submitted.findViewById(R.id.lv_students);
        // Exactly one student has submitted.
        Backend.await(() -> names.getAdapter().getCount() == 1);
        assertEquals("Arjun Mehta", names.getAdapter().getItem(0));
        // approved in the picker with its SMS box ticked: one more unit, to Arjun, on the Reports tab
        Shown.click(submitted.findViewById(R.id.btn_approve_all));
        Intent approve = org.robolectric.Shadows.shadowOf(submitted).getNextStartedActivity();
        SelectHomeworkStudentActivity approval = Backend.open(SelectHomeworkStudentActivity.class, approve);
        androidx.recyclerview.widget.RecyclerView list = approval.findViewById(R.id.rv_select_students);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Gives the list time to create its row view before the first child is clicked.
        Backend.settle(200);
        list.getChildAt(0).performClick();
        approval.findViewById(R.id.btnDone).performClick();
        // The sheet shown after done, with its own SMS box and apply button.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Shown.click(sheet.findViewById(R.id.cb_send_sms));
        sheet.findViewById(R.id.btn_apply).performClick();
        Backend.await(approval::isFinishing);
        // Hands the approval screen's result code back to the detail screen, with no data.
        org.robolectric.Shadows.shadowOf(submitted).receiveResult(approve, org.robolectric.Shadows.shadowOf(approval).getResultCode(), null);
        assertTrue(submitted.isFinishing());
        assertEquals("approved", server.query("homeworkSubmissions", Map.of("homeworkId", saved.get("id").getAsString())).get(0).get("status").getAsString());
        // One more SMS unit: 4 sent in total and 50 minus 4 leaves 46.
        HomeActivityTest.assertSms("4", "46 left");
    }
}
