/*
 * Exercises the tutor's batch screen opened straight on its announcements tab, end to end against
 * the test backend: listing, searching and opening notices, composing one with a file, sending to
 * several batches with and without SMS, and refusing a faculty without the right. open logs in,
 * waits for the pager adapter and then for a seeded notice, so every test starts from a filled
 * list. The composer is driven by the child positions of its form. sendInBackground runs the
 * service the composer started until it stops itself. Tests that post notices delete them
 * afterwards so the seeded list stays the same for the others.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import co.valmera.app.ui.common.utils.multipleselection.MultipleSelectionActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragmentTest;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivityTest;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The batch's Announcements tab in the tutor's batch screen (opened on that tab, as a notification does). */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementHistoryFragmentTest extends ServedTest {
    /**
     * tab casts the adapter's current page, so it is called only after the adapter exists. The
     * wait for a seeded notice makes callers start from a loaded list.
     */
    private static AnnouncementHistoryFragment open(String contact) throws Exception {
        Backend.loginAs(contact);
        BatchDetailsActivity screen = Backend.open(BatchDetailsActivity.class,
                BatchDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "PHY12B").putExtra("param_open_tab", "ANNOUNCEMENTS"));
        Backend.await(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        AnnouncementHistoryFragment tab = tab(screen);
        Backend.await(() -> Shown.text(tab.getView(), "Bring the lab record on Wednesday."));
        return tab;
    }

    /**
     * Takes the page at the pager's current position, which is the announcements tab when the
     * screen was opened with that tab extra. The cast fails if another tab is current.
     */
    private static AnnouncementHistoryFragment tab(BatchDetailsActivity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        return (AnnouncementHistoryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The composer's form: message, attach or batches button, SMS box, send. */
    private static ViewGroup form(CreateMessageActivity composer) {
        // Takes the first child of the content frame, the root of the composer's own layout. Any
        // change to the layout's nesting or order shifts every position the tests use.
        return (ViewGroup) ((ViewGroup) composer.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs the send service the composer started, until it stops. */
    private static void sendInBackground(CreateMessageActivity composer) throws InterruptedException {
        // Robolectric only records started services, so the composer's start intent is replayed
        // into a built service. startCommand's 0 and 1 are the flags and the start id.
        SendNewNoticeService service = Robolectric.buildService(SendNewNoticeService.class, shadowOf(composer).getNextStartedService())
                .create().startCommand(0, 1).get();
        // Returning only after the service stops itself means the server queries that follow see
        // the finished send.
        Backend.await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void listsTheBatchsAnnouncementsSearchesAndOpensTheComposer() throws Exception {
        AnnouncementHistoryFragment tab = open(Backend.TUTOR);
        assertTrue(Shown.text(tab.getView(), "Optics notes uploaded to study material."));

        Shown.click(tab.getView().findViewById(R.id.btn_make_announcement));
        // The composer's intent must carry the batch code and the announcement message type.
        Intent compose = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("PHY12B", compose.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals("type_announcement", compose.getStringExtra("param_message_type"));

        RecyclerView list = tab.recyclerViewNotices;
        // Rows are matched by text rather than by position; clicking the matching row starts the
        // preview.
        for (int i = 0; i < list.getChildCount(); i++)
            if (Shown.text(list.getChildAt(i), "Bring the lab record on Wednesday.")) Shown.click(list.getChildAt(i));
        AnnouncementPreviewActivity preview = Backend.open(AnnouncementPreviewActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity());
        assertEquals("Bring the lab record on Wednesday.", ((TextView) preview.findViewById(R.id.tv_announcement_text)).getText().toString());

        // The request count is taken before the query is set, so the wait looks only at requests
        // made by this search and not at the initial load.
        int before = Backend.requests.size();
        ((SearchView) tab.getView().findViewById(R.id.search_view)).setQuery("zebra", false);
        // A query with no match must both reach the server and show the no-results title; the
        // empty-state container is then visible.
        Backend.await(() -> Backend.requests.subList(before, Backend.requests.size()).contains("GET /v1/notices -> 200")
                && ((TextView) tab.getView().findViewById(R.id.tv_empty_title)).getText().toString().equals(tab.getString(R.string.no_search_results)));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_no_announcements).getVisibility());
    }

    /** A notice with a file, composed from the tab and sent by the send service, is listed in the student's tab. */
    @Test
    public void aNoticeWithAFileIsSentAndListedForTheStudent() throws Exception {
        AnnouncementHistoryFragment tab = open(Backend.TUTOR);
        Shown.click(tab.getView().findViewById(R.id.btn_make_announcement));
        CreateMessageActivity composer = Backend.open(CreateMessageActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity());
        // The file is written into the composer's cache, so Uri.fromFile points at real bytes the
        // send service can read.
        File file = new File(composer.getCacheDir(), "lab-manual.txt");
        Files.write(file.toPath(), "Experiments 1 to 5".getBytes());
        ViewGroup form = form(composer);
        ((EditText) form.getChildAt(0)).setText("Lab manual attached.");
        // Child 1 opens a GET_CONTENT picker, and the test answers it itself with the file's uri,
        // as a picker would.
        form.getChildAt(1).performClick();
        Intent pick = shadowOf(composer).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Child 3 sends, which starts the send service that sendInBackground then runs.
        form.getChildAt(3).performClick();
        sendInBackground(composer);
        // The posted notice is found on the server by its text, and its first attachment keeps the
        // file's name.
        JsonObject sent = server.query("v1/notices", Map.of("description", "Lab manual attached.")).get(0);
        assertEquals("lab-manual.txt", sent.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());

        // Switching to the student session checks that the notice reaches the student's own batch
        // screen, not only the server.
        Backend.loginAs(Backend.STUDENT);
        StudentBatchDetailsActivity student = Backend.open(StudentBatchDetailsActivity.class,
                new Intent().putExtra("PARAM_BATCH_CODE", "PHY12B").putExtra("param_open_tab", "ANNOUNCEMENTS"));
        Backend.await(() -> Shown.text(student, "Lab manual attached."));
        server.delete("v1/notices", sent.get("id").getAsString()); // the other tests see the seeded list
    }

    /**
     * The drawer's notice to several batches: none picked is refused; two picked get it on their tabs, for tutor and
     * student. Its SMS box clear, it spends none of the SMS units bought; one batch's notice with the box ticked spends
     * its text's unit for each of the batch's students.
     */
    @Test
    public void aNoticeToPickedBatchesIsListedOnEach() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // Buying 50 SMS units first lets the count be checked after the ticked send.
        Backend.smsBought(server, 50);
        CreateMessageActivity composer = Backend.open(CreateMessageActivity.class, Backend.fromDrawer(HomeActivity.class, "Announce to batches"));
        ViewGroup form = form(composer);
        ((EditText) form.getChildAt(0)).setText("No class on Friday.");
        // Sending before any batch is picked is refused with a toast.
        form.getChildAt(3).performClick();
        assertEquals(composer.getString(R.string.select_at_least_one_batch), ShadowToast.getTextOfLatestToast());
        form.getChildAt(1).performClick();
        // The picker starts asynchronously here, so the test waits for its intent instead of
        // taking it at once.
        Backend.await(() -> shadowOf(composer).peekNextStartedActivity() != null);
        Intent pick = shadowOf(composer).getNextStartedActivity();
        MultipleSelectionActivity picker = Backend.open(MultipleSelectionActivity.class, pick);
        Shown.tapRow(picker.findViewById(R.id.rv_list), "Class 10 Mathematics");
        Shown.tapRow(picker.findViewById(R.id.rv_list), "Class 12 Physics");
        picker.findViewById(R.id.btn_create_batch_announcement).performClick();
        // The picker's result, carrying both picked batches, is handed back to the composer by
        // hand.
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        form.getChildAt(3).performClick();
        sendInBackground(composer);
        // The notice must appear on the tutor's tab of each picked batch.
        for (String code : new String[]{"MATH10A", "PHY12B"}) {
            BatchDetailsActivity batch = OverviewFragmentTest.openBatch(code, "ANNOUNCEMENTS");
            Backend.await(() -> Shown.text(batch, "No class on Friday."));
        }
        AnnouncementHistoryFragment math = tab(OverviewFragmentTest.openBatch("MATH10A", "ANNOUNCEMENTS"));
        Shown.click(math.getView().findViewById(R.id.btn_make_announcement));
        CreateMessageActivity single = Backend.open(CreateMessageActivity.class, shadowOf(math.getActivity()).getNextStartedActivity());
        ((EditText) form(single).getChildAt(0)).setText("Bring the geometry box.");
        // Child 2 ticks the SMS box, for this single-batch notice only.
        Shown.click(form(single).getChildAt(2));
        form(single).getChildAt(3).performClick();
        sendInBackground(single);
        // The count works out as 50 bought, minus 0 for the multi-batch notice with the box clear,
        // minus 3 for the ticked one, which leaves 47.
        HomeActivityTest.assertSms("3", "47 left"); // 3 students of Class 10 Mathematics, one unit each
        Backend.loginAs(Backend.STUDENT);
        for (String code : new String[]{"MATH10A", "PHY12B"}) {
            StudentBatchDetailsActivity student = Backend.open(StudentBatchDetailsActivity.class,
                    new Intent().putExtra("PARAM_BATCH_CODE", code).putExtra("param_open_tab", "ANNOUNCEMENTS"));
            Backend.await(() -> Shown.text(student, "No class on Friday."));
        }
        // Every match for both texts is deleted, so the seeded list stays the same for the other
        // tests.
        for (String text : new String[]{"No class on Friday.", "Bring the geometry box."})
            for (JsonObject sent : server.query("v1/notices", Map.of("description", text))) server.delete("v1/notices", sent.get("id").getAsString());
    }

    @Test
    public void aFacultyWithoutTheAnnouncementRightIsRefused() throws Exception {
        // This contact lacks the announcement right, but open still waits for the list to load for
        // them.
        AnnouncementHistoryFragment tab = open("9876506611");
        Shown.click(tab.getView().findViewById(R.id.btn_make_announcement));
        // The refusal appears in place of starting the composer, so the test settles briefly and
        // then looks for the message text.
        Backend.settle(100);
        assertTrue(Shown.text(tab.getActivity(), tab.getString(R.string.faculty_access_error)));
    }
}
