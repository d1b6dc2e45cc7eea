/*
 * Walks the assign-test wizard from a batch's tests tab, with the owner's plan made premium and
 * ButterKnife's click gate reopened before each step. The type step rejects a missing type and a
 * two-letter name; the timings step rejects a missing date and time, then takes the dialogs'
 * defaults and sends an SMS from 50 bought units. The created test is checked in the result and on
 * the server, then passed to the tab, where it heads the list. From there the test enters marks
 * for its three students, checks the average and leaderboard, and finally renames it from the
 * performance screen.
 */
package co.valmera.app.ui.tutor.createtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragmentTest;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The assign-test wizard as the tests tab opens it: a class test named, dated and created on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CreateTestActivityTest extends ServedTest {
    @org.junit.Before
    public void debounceOpen() throws Exception {
        // ButterKnife lets one click through per frame; a test that ends before the frame leaves it shut
        java.lang.reflect.Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        open.setAccessible(true);
        open.setBoolean(null, true);
    }

    private static void pick(Fragment host, String tag) throws Exception {
        Backend.settle(50);
        // The dialog fragment is looked up among the host fragment's child fragments by tag, and
        // its default value is accepted with the positive button.
        Dialog dialog = ((DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(30);
        Backend.settle(50);
    }

    @Test
    public void aClassTestIsNamedDatedAndCreated() throws Exception {
        JsonObject premium = new JsonObject();
        premium.addProperty("premiumStatus", 1);
        server.update("tutorPremium", "5901", premium); // marks need the owner premium (her plan)
        BatchDetailsTestsFragment tab = BatchDetailsTestsFragmentTest.tutorTab();
        // The tab's handler is called directly rather than through a view; the wizard's intent is
        // then read from the tab's activity.
        tab.onAddTestClicked();
        Intent caller = shadowOf(tab.requireActivity()).getNextStartedActivity();
        CreateTestActivity wizard = Backend.open(CreateTestActivity.class, caller);
        TestTypeFragment type = (TestTypeFragment) wizard.getSupportFragmentManager().findFragmentByTag(TestTypeFragment.TAG);

        type.requireView().findViewById(R.id.b_done).performClick();
        Backend.settle(30);
        // Done with no test type chosen gives the type message and stays on the step.
        assertEquals(wizard.getString(R.string.select_test_type_msg), ShadowToast.getTextOfLatestToast());
        type.requireView().findViewById(R.id.classTest).performClick();
        Backend.settle(30);
        EditText name = type.requireView().findViewById(R.id.et_name);
        name.setText("Qz");
        type.requireView().findViewById(R.id.b_done).performClick();
        Backend.settle(30);
        // A two-letter name is refused with the name alert.
        assertEquals(wizard.getString(R.string.enter_test_name_alert), ShadowToast.getTextOfLatestToast());
        name.setText("Polynomials Class Test");
        type.requireView().findViewById(R.id.b_done).performClick();
        Backend.settle(30);
        // The extra settle lets the step switch to the timings fragment before it is looked up by
        // tag.
        Backend.settle(100);

        TestTimingsFragment timings = (TestTimingsFragment) wizard.getSupportFragmentManager().findFragmentByTag(TestTimingsFragment.TAG);
        timings.requireView().findViewById(R.id.b_done).performClick();
        Backend.settle(30);
        // Done with no date and time chosen gives the date-time message.
        assertEquals(wizard.getString(R.string.select_date_time), ShadowToast.getTextOfLatestToast());
        timings.requireView().findViewById(R.id.tv_select_date).performClick();
        Backend.settle(30);
        pick(timings, "DatePickerFragment");
        timings.requireView().findViewById(R.id.tv_select_time).performClick();
        Backend.settle(30);
        pick(timings, "TimePickerFragment");
        Backend.smsBought(server, 50); // its SMS box ticked, 50 SMS units bought
        ((android.widget.CheckBox) timings.requireView().findViewById(R.id.cb_send_sms_test)).setChecked(true);
        timings.requireView().findViewById(R.id.b_done).performClick();
        Backend.settle(30);

        Backend.await(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        TestBaseModel created = shadowOf(wizard).getResultIntent().getParcelableExtra("param_test");
        assertEquals("Polynomials Class Test", created.getTestName());
        List<JsonObject> stored = server.query("batchTests", java.util.Map.of("testName", "Polynomials Class Test"));
        assertEquals(1, stored.size());
        assertEquals("MATH10A", stored.get(0).get("batchCode").getAsString());
        // A class test is stored with testType 1.
        assertEquals(1, stored.get(0).get("testType").getAsInt());
        // A positive id shows the server gave the created test an id.
        assertTrue(created.getBatchTestId() > 0);
        // one SMS unit to each of the batch's three students: sent and left on the Reports tab
        co.valmera.app.ui.tutor.home.HomeActivityTest.assertSms("3", "47 left");

        // the new test lists the batch's three students to mark: two marked, one absent; stats and leaderboard show them
        tab.onActivityResult(434, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        // The list then has four rows, with the new test first.
        Backend.await(() -> tab.rv_tests.getChildCount() == 4 && "Polynomials Class Test".equals(BatchDetailsTestsFragmentTest.name(tab.rv_tests, 0)));
        String shown = ((android.widget.TextView) tab.rv_tests.getChildAt(0).findViewById(R.id.tv_test_time)).getText().toString();
        // The time is shown in a form such as "05 Jun, 09:30 AM".
        assertTrue(shown, shown.matches("\\d\\d \\w{3}, \\d\\d:\\d\\d [AP]M")); // a date, not the stored timestamp
        tab.rv_tests.getChildAt(0).performClick();
        TestPerformanceActivity performance = Backend.open(TestPerformanceActivity.class, shadowOf(tab.requireActivity()).getNextStartedActivity());
        Backend.settle(300);
        java.util.function.Supplier<EditTestMarksFragment> marksOf = () -> (EditTestMarksFragment) performance.getSupportFragmentManager().findFragmentByTag(EditTestMarksFragment.TAG);
        co.valmera.testing.Shown.click(marksOf.get().requireView().findViewById(R.id.b_upload_marks)); // first its maximum marks, 100 as offered
        // the maximum is saved and the stats fetched again (twice), each time with a new marks editor
        Backend.await(() -> Backend.requests.stream().filter(r -> r.endsWith("/stats -> 200")).count() >= 4);
        Backend.settle(300);
        // The fragment is read again through marksOf, since the editor is replaced after the stats
        // are fetched, and it must show its student list.
        Backend.await(() -> marksOf.get() != null && marksOf.get().getView() != null && !marksOf.get().isStudentListHidden());
        EditTestMarksFragment marks = marksOf.get();
        RecyclerView rows = marks.requireView().findViewById(R.id.rv_students_marks);
        // One row for each of the batch's three students.
        Backend.await(() -> rows.getChildCount() == 3);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_student_mark_marks)).setText("15");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_student_mark_marks)).setText("18");
        ((android.widget.CheckBox) rows.getChildAt(2).findViewById(R.id.cb_student_mark_absent)).setChecked(true);
        co.valmera.testing.Shown.click(marks.requireView().findViewById(R.id.b_upload_marks));
        Backend.settle(300);
        // The save button of the bottom sheet shown after upload confirms the marks.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_sheet_save).performClick();
        Backend.await(() -> performance.getSupportFragmentManager().findFragmentByTag(TestStatsFragment.TAG) != null);
        TestStatsFragment stats = (TestStatsFragment) performance.getSupportFragmentManager().findFragmentByTag(TestStatsFragment.TAG);
        // The average is 16.5, that is (15 + 18) / 2, so the absent student is left out.
        Backend.await(() -> stats.tv_avg_marks.getText().toString().contains("16.5"));
        co.valmera.testing.Shown.click(stats.b_show_leaderBoard);
        Backend.settle(30);
        android.app.Activity board = Backend.open(co.valmera.app.ui.common.leaderboard.LeaderBoardActivity.class, shadowOf(performance).getNextStartedActivity());
        Backend.await(() -> co.valmera.testing.Shown.text(board, "Priya Sharma") && co.valmera.testing.Shown.text(board, "Arjun Mehta"));

        // and renamed from its performance screen's edit
        co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivityTest.rename(performance, "Polynomials Retest", false);
        // The server record, looked up by the created test's id, holds the new name.
        assertEquals("Polynomials Retest", server.get("batchTests", String.valueOf(created.getBatchTestId())).get("testName").getAsString());
    }
}
