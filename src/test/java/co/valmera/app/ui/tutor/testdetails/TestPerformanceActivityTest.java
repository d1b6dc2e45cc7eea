/*
 * Opens TestPerformanceActivity the way a tutor reaches it. open first writes the owner's premium
 * flag on the server, then clicks a row of the tests tab and replays the intent that click
 * started. Each test then looks up, by tag, the child fragment the screen shows: stats and the
 * leaderboard launch for an online test, marks entry and upload for a class test, deletion through
 * the confirm dialog, and the upgrade offer when the owner is not premium. All tests share the
 * server's records, so the delete test recreates the one it removed.
 */
package co.valmera.app.ui.tutor.testdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragmentTest;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A test's performance as the tests tab opens it: stats and leaderboard, marks upload, delete, the premium gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TestPerformanceActivityTest extends ServedTest {
    /**
     * The field is static, so setBoolean takes null as its target. This runs before every test so
     * that test's first click is never swallowed.
     */
    @org.junit.Before
    public void debounceOpen() throws Exception {
        // ButterKnife lets one click through per frame; a test that ends before the frame leaves it shut
        java.lang.reflect.Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        open.setAccessible(true);
        open.setBoolean(null, true);
    }

    /** Row 0 is the newest test (9103), 1 the class test 9102, 2 the online test 9101. */
    private static TestPerformanceActivity open(int row, boolean premium) throws Exception {
        JsonObject owner = new JsonObject();
        owner.addProperty("premiumStatus", premium ? 1 : 0);
        // Written before the tab opens, so the performance screen reads the chosen plan when it
        // loads.
        server.update("tutorPremium", "5901", owner); // the owner's plan
        BatchDetailsTestsFragment tab = BatchDetailsTestsFragmentTest.tutorTab();
        // getChildAt only reaches rows that are laid out, which the tall screen size in the
        // class's Config leaves room for.
        tab.rv_tests.getChildAt(row).performClick();
        // Lets the click's posted work run, so the started intent is queued before it is read.
        Backend.settle(30);
        Intent caller = shadowOf(tab.requireActivity()).getNextStartedActivity();
        TestPerformanceActivity screen = Backend.open(TestPerformanceActivity.class, caller);
        Backend.settle(300);
        return screen;
    }

    /**
     * Reads the text of the screen's current snackbar; this throws if no snackbar has been shown.
     */
    private static String snackbar(BaseActivity screen) {
        return ((TextView) screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void onlineTestShowsStatsFromTheMarksAndOpensTheLeaderboard() throws Exception {
        TestPerformanceActivity screen = open(2, true);
        TestStatsFragment stats = (TestStatsFragment) screen.getSupportFragmentManager().findFragmentByTag(TestStatsFragment.TAG);
        assertNotNull(stats);
        // The adapter is set once the marks arrive, so the test waits for it to exist and hold all
        // three students.
        Backend.await(() -> stats.rv_students_marks.getAdapter() != null && stats.rv_students_marks.getAdapter().getItemCount() == 3);
        assertEquals("Quadratic Equations Quiz", stats.tv_test_name.getText().toString());
        // The assertion message is the label's actual text, so a failure shows the average that
        // was displayed.
        assertTrue(stats.tv_avg_marks.getText().toString(), stats.tv_avg_marks.getText().toString().contains("39.67"));
        stats.b_show_leaderBoard.performClick();
        Backend.settle(30);
        Intent board = shadowOf(screen).getNextStartedActivity();
        assertEquals(LeaderBoardActivity.class.getName(), board.getComponent().getClassName());
        // The leaderboard receives a test id that differs from the row's 9101.
        assertEquals(9621, board.getIntExtra("PARAM_TEST_ID", -1));
        assertEquals("TYPE_BOTH", board.getStringExtra("PARAM_TYPE"));
    }

    @Test
    public void classTestMarksAreEnteredUploadedAndShownAsStats() throws Exception {
        TestPerformanceActivity screen = open(1, true);
        EditTestMarksFragment marks = (EditTestMarksFragment) screen.getSupportFragmentManager().findFragmentByTag(EditTestMarksFragment.TAG);
        assertNotNull(marks);
        // With no marks typed, upload only shows the toast and sends nothing.
        marks.requireView().findViewById(R.id.b_upload_marks).performClick(); // no marks typed yet
        Backend.settle(30);
        assertEquals(screen.getString(R.string.enter_all_students_marks_exclamation), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        RecyclerView rows = marks.requireView().findViewById(R.id.rv_students_marks);
        assertEquals(3, rows.getChildCount()); // the two with results and Rohan, not yet marked
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_student_mark_marks)).setText("15");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_student_mark_marks)).setText("18");
        ((EditText) rows.getChildAt(2).findViewById(R.id.et_student_mark_marks)).setText("11");
        // Upload opens a bottom sheet, and its save button confirms the send.
        marks.requireView().findViewById(R.id.b_upload_marks).performClick();
        Backend.settle(30);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_sheet_save).performClick();
        // Waits until the server's result 9505 holds 18 and the request log shows the PUT returned
        // 200.
        Backend.await(() -> server.list("testResults").stream().anyMatch(r -> r.get("id").getAsInt() == 9505 && r.has("marks") && r.get("marks").getAsInt() == 18));
        Backend.await(() -> Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/batch-tests/9102/marks -> 200")));
        // After a successful upload the screen swaps the marks entry for the stats fragment.
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag(TestStatsFragment.TAG) != null);

        // the marks are edited from the stats: the stored marks shown, one changed and uploaded
        TestStatsFragment stats = (TestStatsFragment) screen.getSupportFragmentManager().findFragmentByTag(TestStatsFragment.TAG);
        // The edit button is only clicked once the stats fragment is resumed and the button is
        // visible, so the click reaches it.
        Backend.await(() -> stats.isResumed() && stats.b_edit_marks.getVisibility() == android.view.View.VISIBLE);
        co.valmera.testing.Shown.click(stats.b_edit_marks);
        Backend.settle(100);
        EditTestMarksFragment edit = (EditTestMarksFragment) screen.getSupportFragmentManager().findFragmentByTag(EditTestMarksFragment.TAG);
        RecyclerView stored = edit.requireView().findViewById(R.id.rv_students_marks);
        Backend.await(() -> stored.getChildCount() == 3);
        EditText second = null;
        // The stored rows need not come back in entry order, so the row is found by its stored
        // value of 18.
        for (int i = 0; i < 3; i++) {
            EditText mark = stored.getChildAt(i).findViewById(R.id.et_student_mark_marks);
            if ("18".equals(mark.getText().toString())) second = mark;
        }
        assertNotNull(second);
        // Changing 18 to 19 and saving again must update the same result 9505.
        second.setText("19");
        co.valmera.testing.Shown.click(edit.requireView().findViewById(R.id.b_upload_marks));
        Backend.settle(30);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_sheet_save).performClick();
        Backend.await(() -> server.list("testResults").stream().anyMatch(r -> r.get("id").getAsInt() == 9505 && r.has("marks") && r.get("marks").getAsInt() == 19));
    }

    @Test
    public void theOwnerDeletesATest() throws Exception {
        TestPerformanceActivity screen = open(0, true);
        // A deep copy is taken before the delete, so the record can be recreated afterwards
        // unchanged.
        JsonObject kept = server.list("batchTests").stream().filter(t -> t.get("id").getAsInt() == 9103).findFirst().get().deepCopy();
        // The menu item is dispatched directly; no toolbar click is needed.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_delete));
        Backend.settle(100);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        Dialog dialog = confirm.getDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(screen::isFinishing);
        assertEquals(4544, shadowOf(screen).getResultCode());
        // The server is queried by the test's name, so the check does not depend on its id.
        assertTrue(server.query("batchTests", java.util.Map.of("testName", "Weekly Peer Challenge")).isEmpty());
        server.create("batchTests", kept); // the other tests here count on it
    }

    @Test
    public void withoutPremiumTheOwnerIsOfferedTheUpgradeAndCannotDelete() throws Exception {
        // With the owner not premium, the screen shows the upgrade fragment.
        TestPerformanceActivity screen = open(1, false);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(UpgradeProTutorFragment.TAG));
        // Only requests made after this point are searched, so earlier loads cannot match.
        int before = Backend.requests.size();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_delete));
        Backend.settle(100);
        // Delete neither opens the confirm dialog nor sends a DELETE request.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG));
        assertTrue(Backend.requests.subList(before, Backend.requests.size()).stream().noneMatch(l -> l.startsWith("DELETE")));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_edit)); // nor edit it
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
