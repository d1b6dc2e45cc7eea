/*
 * Drives the wizard from the tutor's tests tab, through the practice test type, to its question
 * paper step. Submit is then checked in order: first with no marking scheme, then with no attached
 * paper, and both errors land on the total marks field. A file is picked through a faked content
 * chooser result. A last submit must finish the wizard with success, upload the file and store a
 * test whose type, marks, question count and attachment name match what was entered.
 */
package co.valmera.app.ui.tutor.createtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragmentTest;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The practice (DPP) path of the assign-test wizard: marking scheme and a question paper file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PracticeQuestionPaperTest extends ServedTest {
    @Test
    public void aPracticeTestNeedsItsMarkingSchemeAndAPaper() throws Exception {
        BatchDetailsTestsFragment tab = BatchDetailsTestsFragmentTest.tutorTab();
        tab.onAddTestClicked();
        // The tab's add action starts the wizard by intent, and that same intent opens the wizard
        // under test, so it gets the extras the tab sent.
        Intent caller = shadowOf(tab.requireActivity()).getNextStartedActivity();
        CreateTestActivity wizard = Backend.open(CreateTestActivity.class, caller);
        TestTypeFragment type = (TestTypeFragment) wizard.getSupportFragmentManager().findFragmentByTag(TestTypeFragment.TAG);
        Shown.click(type.requireView().findViewById(R.id.practiceTest));
        Backend.settle(30);
        Shown.click(type.requireView().findViewById(R.id.b_done));
        Backend.settle(100);

        Fragment paper = wizard.getSupportFragmentManager().findFragmentByTag("PracticeTestQuestionPaperFragment");
        EditText total = paper.requireView().findViewById(R.id.et_total_marks);
        Shown.click(paper.requireView().findViewById(R.id.btn_submit));
        // With every marking field empty, the first submit must stop at the marking scheme and
        // show its message on the total marks field.
        assertEquals(wizard.getString(R.string.enter_marking_scheme), total.getError().toString());

        total.setText("40");
        ((EditText) paper.requireView().findViewById(R.id.et_negative_marks)).setText("1");
        ((EditText) paper.requireView().findViewById(R.id.et_question_count)).setText("20");
        Shown.click(paper.requireView().findViewById(R.id.btn_submit));
        // With marks, negative marks and count filled in, the next check is the paper, and its
        // message also lands on the total marks field rather than on a view of its own.
        assertEquals(wizard.getString(R.string.attach_question_paper), total.getError().toString());

        Shown.click(paper.requireView().findViewById(R.id.btn_attach_file));
        // Attaching asks for a file through a started-for-result intent, which is kept so the
        // result can be delivered back to that same request.
        Intent pick = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File pdf = new File(wizard.getCacheDir(), "dpp-quadratics.pdf");
        // A real file is written in the wizard's cache so the returned file Uri points at content
        // the step can read and name.
        Files.write(pdf.toPath(), "%PDF-1.4 paper".getBytes());
        // This delivers the picker's answer as a success carrying the file Uri, as a chooser
        // would.
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        Backend.settle(30);
        // The step must show the picked file's name once the result is handled.
        org.junit.Assert.assertTrue(Shown.text(paper.requireView(), "dpp-quadratics.pdf"));

        Shown.click(paper.requireView().findViewById(R.id.btn_submit));
        Backend.await(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        org.junit.Assert.assertTrue(Backend.requests.contains("POST /v1/files -> 200"));
        // The created test's id comes back in the wizard's result, and the stored record is read
        // by that id.
        int id = ((co.valmera.app.data.model.base.TestBaseModel) shadowOf(wizard).getResultIntent().getParcelableExtra("param_test")).getBatchTestId();
        com.google.gson.JsonObject created = server.get("batchTests", String.valueOf(id)); // not a count: other seeds share the collection
        assertEquals(3, created.get("testType").getAsInt());
        assertEquals(40.0, created.get("totalMarks").getAsDouble(), 0);
        assertEquals(20, created.get("questionCount").getAsInt());
        assertEquals("dpp-quadratics.pdf", created.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());
    }
}
