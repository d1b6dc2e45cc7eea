/*
 * Walks the online path of the wizard from end to end: subject, the subject's chapters, the
 * chapter's topics and then the timing step, asserting each step's empty-selection message on the
 * way. Rows are tapped by their visible text, found by a depth-first search and then a climb to
 * the nearest clickable parent. The topic step's Done is told apart from its pages' Done by where
 * it sits. The created test is then read back by id and sat by a student from the tests tab, and
 * the stored score and the report's times are checked, so one method covers creating, sitting and
 * reporting in that order.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragmentTest;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The online path of the assign-test wizard: subject, then the subject's chapters, then the chapter's topics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SelectChapterFragmentTest extends ServedTest {
    /** Taps the row showing the text: the nearest view up from it that listens for taps. */
    private static void tapRow(View root, String text) throws Exception {
        // Takes the first view, in depth-first order, that shows the text, and the assertion names
        // that text if none does.
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        Shown.click(v);
        Backend.settle(30);
    }

    /** The topic step's own Done, beside its pager (the pages hold a Done of their own). */
    private static View ownDone(SelectTopicFragment topic) {
        // Only the pager's siblings are scanned, since a search from the step's root could reach a
        // page's own Done first.
        ViewGroup beside = (ViewGroup) topic.requireView().findViewById(R.id.view_pager).getParent();
        for (int i = 0; i < beside.getChildCount(); i++)
            if (beside.getChildAt(i).getId() == R.id.b_done) return beside.getChildAt(i);
        // Fails the test when no sibling of the pager is a Done.
        throw new AssertionError("no Done beside the pager");
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches as well as a plain String
        // does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                // The search stops at the first match, so when two views show the same text the
                // earlier child wins.
                if (found != null) return found;
            }
        // Returns null when no view in the tree shows the text.
        return null;
    }

    @Test
    public void tutorPicksSubjectChapterAndTopicOfAnOnlineTest() throws Exception {
        BatchDetailsTestsFragment tab = BatchDetailsTestsFragmentTest.tutorTab();
        tab.onAddTestClicked();
        Intent caller = shadowOf(tab.requireActivity()).getNextStartedActivity();
        CreateTestActivity wizard = Backend.open(CreateTestActivity.class, caller);
        TestTypeFragment type = (TestTypeFragment) wizard.getSupportFragmentManager().findFragmentByTag(TestTypeFragment.TAG);
        Shown.click(type.requireView().findViewById(R.id.onlineTest));
        Backend.settle(30);
        Shown.click(type.requireView().findViewById(R.id.b_done));
        Backend.settle(100);

        // two subjects of the batch: the subject step shows both
        View root = wizard.getWindow().getDecorView();
        // Waiting on one subject means the list has loaded, and the other subject is then checked
        // at once.
        Backend.await(() -> Shown.text(root, "Geometry"));
        assertTrue(Shown.text(root, "Algebra"));
        tapRow(root, "Algebra");
        SelectSingleItemFragment subjects = (SelectSingleItemFragment) wizard.getSupportFragmentManager().findFragmentByTag(SelectSingleItemFragment.TAG);
        Shown.click(subjects.requireView().findViewById(R.id.b_done));
        Backend.settle(100);

        // the chapters of Algebra in the batch, not Geometry's
        SelectChapterFragment chapter = (SelectChapterFragment) wizard.getSupportFragmentManager().findFragmentByTag(SelectChapterFragment.TAG);
        Backend.await(() -> Shown.text(chapter.requireView(), "Quadratic Equations"));
        assertTrue(Shown.text(chapter.requireView(), "Linear Equations"));
        // Chapters of the other subject must not appear.
        assertTrue(!Shown.text(chapter.requireView(), "Triangles"));
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/tests/chapters") && l.endsWith("200")));

        // done with no chapter: the code's own message
        Shown.click(chapter.chapterFragment.requireView().findViewById(R.id.b_done));
        Backend.settle(30);
        assertEquals(wizard.getString(R.string.text_select_chapterr), ShadowToast.getTextOfLatestToast());

        tapRow(chapter.requireView(), "Quadratic Equations");
        Shown.click(chapter.chapterFragment.requireView().findViewById(R.id.b_done));
        Backend.settle(100);

        // the topics of the chapter: the tutor's own tab and all topics
        SelectTopicFragment topic = (SelectTopicFragment) wizard.getSupportFragmentManager().findFragmentByTag(SelectTopicFragment.TAG);
        Backend.await(() -> Shown.text(topic.requireView(), "Roots of a Quadratic"));
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/tests/topics") && l.endsWith("200")));
        // Done before any topic is ticked must raise the topic toast.
        Shown.click(ownDone(topic));
        Backend.settle(30);
        assertEquals(wizard.getString(R.string.select_topic_snackbar_msg), ShadowToast.getTextOfLatestToast());

        // the topic's preview opens the CMS page of the topic
        View row = find(topic.requireView(), "Roots of a Quadratic");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        Shown.click(row.findViewById(R.id.tv_preview));
        Intent preview = shadowOf(wizard).getNextStartedActivity();
        assertEquals(CMSWebviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview extra ends in the topic's id, the same 9611 later stored as the test id.
        assertEquals("https://cms.valmera.test/preview/9611", preview.getStringExtra("PARAM_CMS_URL"));

        tapRow(topic.requireView(), "Roots of a Quadratic");
        Shown.click(ownDone(topic));
        Backend.settle(100);

        TestTimingsFragment timings = (TestTimingsFragment) wizard.getSupportFragmentManager().findFragmentByTag(TestTimingsFragment.TAG);
        assertNotNull(timings);
        // The action bar title confirms the wizard has moved on to the timing step.
        assertEquals(wizard.getString(R.string.select_start_end_time), wizard.getSupportActionBar().getTitle().toString());

        // start and end a year ahead: the wizard ends in the test on the server
        Shown.click(timings.requireView().findViewById(R.id.b_done));
        Backend.settle(30);
        assertEquals(wizard.getString(R.string.select_start_end_date_time), ShadowToast.getTextOfLatestToast());
        // Next year keeps both times in the future on any run date; for example, a run in year Y
        // sets 10 January Y+1 from 10:00 to 11:00.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        pickDateTime(timings, R.id.tv_select_start_time, year, 10, 0);
        pickDateTime(timings, R.id.tv_select_end_time, year, 11, 0);
        Shown.click(timings.requireView().findViewById(R.id.b_done));
        Backend.settle(30);
        assertEquals(wizard.getString(R.string.select_attempts), ShadowToast.getTextOfLatestToast()); // attempts left empty
        ((TextView) timings.requireView().findViewById(R.id.et_no_of_attempts)).setText("2");
        Shown.click(timings.requireView().findViewById(R.id.b_done));
        Backend.await(wizard::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        int id = ((co.valmera.app.data.model.base.TestBaseModel) shadowOf(wizard).getResultIntent().getParcelableExtra("param_test")).getBatchTestId();
        com.google.gson.JsonObject created = server.get("batchTests", String.valueOf(id));
        assertEquals("MATH10A", created.get("batchCode").getAsString());
        assertEquals(2, created.get("testType").getAsInt());
        assertEquals("Roots of a Quadratic", created.get("testName").getAsString()); // the topic's test
        // The stored chapter id must be that of the chapter tapped earlier.
        assertEquals(9602, created.get("chapterId").getAsInt());
        assertEquals(2, created.get("numberOfAttempts").getAsInt());
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("POST /v1/tests -> 200")));
        assertEquals(9611, created.get("testId").getAsInt()); // the topic's paper

        // Arjun sits it from the tests tab, one right (2 marks) and one wrong: the score is his result
        co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment testsTab = co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragmentTest.studentTab();
        android.app.Activity host = testsTab.requireActivity();
        // Four rows are awaited before the first row's online label is tapped, and the sitting
        // helper then answers for the topic test, so that row must be the new test.
        Backend.await(() -> testsTab.rv_tests.getChildCount() == 4);
        Shown.click(testsTab.rv_tests.getChildAt(0).findViewById(R.id.ll_online_label));
        Backend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The sitting helper gets the started intent, the test name and the two answers.
        co.valmera.app.ui.student.cms.instructions.InstructionsActivityTest.sit(shadowOf(host).getNextStartedActivity(), "Roots of a Quadratic", "3 and -3", "Two");
        assertEquals(2, server.query("testResults", java.util.Map.of("batchTestId", String.valueOf(id), "studentId", "2001")).get(0).get("marks").getAsInt());

        // his report: the score out of the paper's total (4), the start and end as dates
        BatchDetailsTestsFragment again = BatchDetailsTestsFragmentTest.studentTab();
        Backend.await(() -> again.rv_tests.getChildCount() == 4);
        Shown.click(again.rv_tests.getChildAt(0));
        android.app.Activity report = Backend.open(co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity.class, shadowOf(again.requireActivity()).getNextStartedActivity());
        // The result line is awaited in the resource's own format, filled with 2 out of 4 and the
        // argument 1.
        Backend.await(() -> Shown.text(report, report.getString(R.string.ttaking3_test_result, "2", "4", 1)));
        String times = ((TextView) report.findViewById(R.id.tv_test_time)).getText().toString();
        // The times must read as two day-month-time stamps, for example 10 Jan, 10:00 AM - 10 Jan,
        // 11:00 AM.
        assertTrue(times, times.matches("\\d\\d \\w{3}, \\d\\d:\\d\\d [AP]M - \\d\\d \\w{3}, \\d\\d:\\d\\d [AP]M"));
    }

    /**
     * Opens the picker by its label, sets 10 January of the given year and confirms, then sets the
     * given hour and minute in the time dialog and confirms that too.
     */
    private static void pickDateTime(TestTimingsFragment timings, int label, int year, int hour, int minute) throws Exception {
        Shown.click(timings.requireView().findViewById(label));
        Backend.settle(50);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ((androidx.fragment.app.DialogFragment) timings.getChildFragmentManager()
                .findFragmentByTag(co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment.TAG)).getDialog();
        // DatePickerDialog counts months from 0, so 0 is January.
        date.updateDate(year, 0, 10);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
        // The time dialog is looked up only after the date is confirmed and settled, so it must be
        // present by then.
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ((androidx.fragment.app.DialogFragment) timings.getChildFragmentManager()
                .findFragmentByTag(co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment.TAG)).getDialog();
        time.updateTime(hour, minute);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
    }
}
