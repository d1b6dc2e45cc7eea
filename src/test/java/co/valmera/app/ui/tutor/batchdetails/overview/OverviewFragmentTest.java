/*
 * Opens the tutor's batch screen for a given batch code and checks its first tab, the overview:
 * the batch summary, unarchiving, the timings link, and editing an archived batch. The static
 * helpers openBatch and overview return the ready screen and its overview fragment, and other
 * tests can call them too. The @Before method logs in as the tutor before every test, and the
 * server is inherited from ServedTest.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Meera opens her batch from the batch list (BatchDetailsActivity.newIntent with the code): the overview tab. */
@RunWith(RobolectricTestRunner.class)
public class OverviewFragmentTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * The tab is passed as the param_open_tab extra, where null names no tab; the method returns
     * only after the pager has an adapter and a short settle has let the tabs fill.
     */
    public static BatchDetailsActivity openBatch(String code, String tab) throws Exception {
        BatchDetailsActivity screen = Backend.open(BatchDetailsActivity.class,
                BatchDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), code).putExtra("param_open_tab", tab));
        Backend.await(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        Backend.settle(500);
        return screen;
    }

    static OverviewFragment overview(BatchDetailsActivity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Position 0 of the pager's adapter is cast to OverviewFragment; a different fragment
        // there would fail the cast.
        return (OverviewFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    @Test
    public void showsTheBatchsStudentsFacultiesAndJoinRequests() throws Exception {
        View view = overview(openBatch("PHY12B", null)).getView();
        // The faculty names, the student and join-request counts, the time range and the weekdays
        // all come from the stub's PHY12B batch.
        assertTrue(Shown.text(view, "Meera Nair, Farhan Ali"));
        assertTrue(Shown.text(view, "3 students"));
        assertTrue(Shown.text(view, "Faculties (2)"));
        assertTrue(Shown.text(view, "2 join requests"));
        assertTrue(Shown.text(view, "04:00 PM - 05:30 PM"));
        assertTrue(Shown.text(view, "Mon") && Shown.text(view, "Wed"));
    }

    @Test
    public void theOwnerUnarchivesAnArchivedBatch() throws Exception {
        BatchDetailsActivity screen = openBatch("CHEM11A", null);
        // CHEM11A starts archived, and tapping attendance on it raises a confirm dialog that
        // unarchives the batch.
        assertTrue(screen.isArchived());
        Shown.click(overview(screen).getView().findViewById(R.id.ll_attendance));
        // Several dialogs may have been shown, so the last ConfirmDialog among them is the one to
        // answer.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ConfirmDialog).reduce((a, b) -> b).get();
        confirm.findViewById(R.id.b_dialog_positive).performClick();
        Backend.await(() -> Backend.requests.contains("PUT /v1/batches/CHEM11A/archive -> 200"));
        // The stored record's isArchive drops to 0, and the screen's own flag follows once the
        // reply is handled.
        assertEquals(0, server.get("batches", "6702").get("isArchive").getAsInt());
        Backend.await(() -> !screen.isArchived());
    }

    /** "View all" timings: the batch's days, where the owner may add a class. */
    @Test
    public void viewAllOpensTheTimingsWithTheEditRight() throws Exception {
        BatchDetailsActivity screen = openBatch("PHY12B", null);
        Shown.click(overview(screen).getView().findViewById(R.id.tv_view_all));
        // View all starts the timings screen; the test opens it itself from the captured intent.
        BatchTimingActivity timings = Backend.open(BatchTimingActivity.class, shadowOf(screen).getNextStartedActivity());
        ViewPager days = timings.findViewById(R.id.viewPager);
        days.setCurrentItem(0); // Monday's tab (the screen opens on today's)
        androidx.fragment.app.Fragment monday = ((androidx.fragment.app.FragmentPagerAdapter) days.getAdapter()).getItem(0);
        // The fragment's view appears asynchronously, and the tutor's name in Monday's list shows
        // it has loaded.
        Backend.await(() -> monday.getView() != null && Shown.text(monday.getView(), "Meera Nair"));
        // A visible add-class button shows that the opener has the right to edit timings.
        assertEquals(View.VISIBLE, monday.getView().findViewById(R.id.btn_add_class).getVisibility());
    }

    @Test
    public void editingAnArchivedBatchShowsTheArchiveMessage() throws Exception {
        BatchDetailsActivity screen = openBatch("CHEM11A", null);
        Shown.click(overview(screen).getView().findViewById(R.id.ctwib_edit_batch_details));
        Backend.settle(100);
        // Editing an archived batch shows the archive_batch text on screen.
        assertTrue(Shown.text(screen, screen.getString(R.string.archive_batch)));
    }
}
