/*
 * Covers a batch's tests tab as seen by the tutor and by the student. testsTab waits until the
 * batch screen's pager shows the tests fragment on its current page and the list has at least
 * three laid-out rows. tutorTab and studentTab log in as the matching role and open their batch
 * screen directly on that tab. Tutor cases check row text, the list request, the performance and
 * create-test intents, and the refusal to sit a test. Student cases sit an online test through
 * InstructionsActivityTest.sit, open its report and the peer challenge, and read the scoreboard
 * card. The tall screen qualifier lets all three rows lay out at once, which the getChildAt
 * indexes depend on.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity;

/** A batch's tests tab: the tutor's list, performance and assign; a student's attempt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BatchDetailsTestsFragmentTest extends ServedTest {
    /**
     * Reads the test name from the i-th laid-out child; child indexes match list positions only
     * while the list is not scrolled.
     */
    public static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_test_name)).getText().toString();
    }

    /** The batch screen's tests tab (opened on it, as a notification or the batch link does), with the batch's three tests shown. */
    static BatchDetailsTestsFragment testsTab(Activity screen) throws Exception {
        // The adapter can still be null when the screen opens, so the condition checks it before
        // casting and asking for the current page.
        ViewPager pager = screen.findViewById(R.id.view_pager);
        Backend.await(() -> pager.getAdapter() != null
                && ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof BatchDetailsTestsFragment);
        BatchDetailsTestsFragment tab = (BatchDetailsTestsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // rv_tests stays null until the fragment's view is bound, and three children are needed
        // because the tests index rows 0 to 2.
        Backend.await(() -> tab.rv_tests != null && tab.rv_tests.getChildCount() >= 3);
        return tab;
    }

    /** The tutor's batch screen (as the batch list opens it) on its tests tab. */
    public static BatchDetailsTestsFragment tutorTab() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The tutor screen is built with its own newIntent and the tab extra, the way the batch
        // list opens it.
        return testsTab(Backend.open(BatchDetailsActivity.class, BatchDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "MATH10A")
                .putExtra(BatchDetailsActivity.PARAM_OPEN_TAB, "TESTS")));
    }

    /** The student's batch screen on its tests tab. */
    public static BatchDetailsTestsFragment studentTab() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // The student screen takes the batch code and a lower-case tab key as plain extras.
        return testsTab(Backend.open(StudentBatchDetailsActivity.class, new Intent().putExtra("PARAM_BATCH_CODE", "MATH10A").putExtra("param_open_tab", "TESTS")));
    }

    @Test
    public void tutorSeesTheTestsOpensOneAndAssignsANewOne() throws Exception {
        BatchDetailsTestsFragment tab = tutorTab();
        Activity host = tab.requireActivity();
        assertEquals("Weekly Peer Challenge", name(tab.rv_tests, 0));
        assertEquals("Quadratic Equations Quiz", name(tab.rv_tests, 2));
        // The expected time is formatted with the same pattern, default locale and time zone as
        // the device, so the check holds wherever it runs.
        assertEquals(new java.text.SimpleDateFormat("dd MMM, hh:mm a").format(new java.util.Date(1765000000000L)), // its start, shown as a date
                ((TextView) tab.rv_tests.getChildAt(2).findViewById(R.id.tv_test_time)).getText().toString());
        // Any GET on the batch's tests path that ends in 200 counts, so query parameters on that
        // request are allowed.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/batches/MATH10A/tests") && l.endsWith("200")));

        // On the tutor's side, clicking row 2 opens the test's performance screen rather than an
        // attempt.
        tab.rv_tests.getChildAt(2).performClick();
        Intent performance = shadowOf(host).getNextStartedActivity();
        assertEquals(TestPerformanceActivity.class.getName(), performance.getComponent().getClassName());
        // The parcelled test carries the batch test id, and the ongoing flag must be true for this
        // row.
        assertEquals(9101, ((TestBaseModel) performance.getParcelableExtra("param_test")).getBatchTestId());
        assertTrue(performance.getBooleanExtra("param_is_ongoing", false));

        // The add handler is called directly; the next started activity must be the test creator,
        // with the batch details attached.
        tab.onAddTestClicked();
        Intent create = shadowOf(host).getNextStartedActivity();
        assertEquals(CreateTestActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.hasExtra("param_batch_details"));

        // a tutor cannot sit a test
        tab.rv_tests.getChildAt(2).findViewById(R.id.ll_online_label).performClick();
        // The refusal can appear as a toast or as a snackbar on the base activity, so after a
        // short settle either one passes.
        Backend.settle(50);
        String message = host.getString(R.string.only_students_can_give_test);
        BaseActivity base = (BaseActivity) host;
        assertTrue(message.equals(ShadowToast.getTextOfLatestToast())
                || (base.snackbar != null && ((TextView) base.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString().equals(message)));
    }

    @Test
    public void searchShowsOnlyTheMatchingTests() throws Exception {
        BatchDetailsTestsFragment tab = tutorTab();
        // The search goes through the presenter with the batch code and a lower-case term, so the
        // match must ignore case to find "Triangles Class Test".
        tab.presenter.searchTests("MATH10A", "triangles");
        // Exactly one child must remain once the search results replace the list.
        Backend.await(() -> tab.rv_tests.getChildCount() == 1);
        assertEquals("Triangles Class Test", name(tab.rv_tests, 0));
    }

    @Test
    public void studentAttemptsAnOnlineTestAndAPeerChallenge() throws Exception {
        BatchDetailsTestsFragment tab = studentTab();
        Activity host = tab.requireActivity();
        // On the student's side, the same row's online label starts an attempt instead of
        // refusing.
        tab.rv_tests.getChildAt(2).findViewById(R.id.ll_online_label).performClick();
        Backend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent instructions = shadowOf(host).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), instructions.getComponent().getClassName());
        assertEquals(9621, instructions.getIntExtra("PARAM_TEST_ID", -1));
        // An attempt record already exists on the server once the instructions screen is started,
        // before any answer is given.
        assertEquals(1, server.list("testAttempts").size());
        // one right (4 marks), one wrong: the score is his result of the batch test, and his report shows it
        co.valmera.app.ui.student.cms.instructions.InstructionsActivityTest.sit(instructions, "Quadratics Native Test", "2 and -2", "1");
        // The tab is opened again so its list reflects the attempt just finished.
        BatchDetailsTestsFragment again = studentTab();
        Shown.click(again.rv_tests.getChildAt(2));
        StudentTestPerformanceActivity report = Backend.open(StudentTestPerformanceActivity.class, shadowOf(again.requireActivity()).getNextStartedActivity());
        // The expected text comes from the same string resource with 4, 50 and 3; with one of two
        // answers right, the report must show exactly these values.
        Backend.await(() -> Shown.text(report, report.getString(R.string.ttaking3_test_result, "4", "50", 3)));

        // Row 0 is the peer challenge. Its label opens the web view with the user's magic hash
        // appended to the play address, using the first tab's host activity.
        tab.rv_tests.getChildAt(0).findViewById(R.id.ll_online_label).performClick();
        Intent challenge = shadowOf(host).getNextStartedActivity();
        assertEquals(PeerChallengeWebViewActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals("https://challenge.example.com/play?u=" + tab.presenter.getUserInfo().getMagicHash(), challenge.getStringExtra("PARAM_URL"));
        assertEquals("Weekly Peer Challenge", challenge.getStringExtra("PARAM_TEST_NAME"));
    }

    @Test
    public void studentSeesTheScoreboardAndOpensAFinishedTestsReport() throws Exception {
        BatchDetailsTestsFragment tab = studentTab();
        Activity host = tab.requireActivity();
        // The scoreboard card's title, rank, points and weekly win text must all match what the
        // server holds for this student.
        assertEquals("Peer Challenges", tab.tv_challenges.getText().toString());
        assertEquals("#4", tab.tvRank.getText().toString());
        assertEquals("120", tab.tvPoints.getText().toString());
        assertEquals("Win 50 points this week", tab.tvWinCardPoints.getText().toString());
        Shown.click(tab.tvScoreboard);
        Intent board = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("https://challenge.example.com/scoreboard", board.getStringExtra("PARAM_URL"));

        Shown.click(tab.rv_tests.getChildAt(2)); // the online test whose time is over
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(StudentTestPerformanceActivity.class.getName(), report.getComponent().getClassName());
        // Opening the report from the captured intent checks, by the name it shows, that the right
        // test was carried.
        StudentTestPerformanceActivity screen = Backend.open(StudentTestPerformanceActivity.class, report);
        assertEquals("Quadratic Equations Quiz", ((TextView) screen.findViewById(R.id.tv_test_name)).getText().toString());
    }
}
