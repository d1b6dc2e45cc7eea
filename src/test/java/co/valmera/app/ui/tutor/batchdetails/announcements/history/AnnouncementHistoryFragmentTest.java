package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** The batch's Announcements tab in the tutor's batch screen (opened on that tab, as a notification does). */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementHistoryFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AnnouncementHistoryFragment open(String contact) throws Exception {
        Backend.loginAs(contact);
        BatchDetailsActivity screen = Backend.open(BatchDetailsActivity.class,
                BatchDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "PHY12B").putExtra("param_open_tab", "ANNOUNCEMENTS"));
        Backend.await(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        AnnouncementHistoryFragment tab = (AnnouncementHistoryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        Backend.await(() -> Shown.text(tab.getView(), "Bring the lab record on Wednesday."));
        return tab;
    }

    @Test
    public void listsTheBatchsAnnouncementsSearchesAndOpensTheComposer() throws Exception {
        AnnouncementHistoryFragment tab = open(Backend.TUTOR);
        assertTrue(Shown.text(tab.getView(), "Optics notes uploaded to study material."));

        Shown.click(tab.getView().findViewById(R.id.btn_make_announcement));
        Intent compose = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("PHY12B", compose.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals("type_announcement", compose.getStringExtra("param_message_type"));

        int before = Backend.requests.size();
        ((SearchView) tab.getView().findViewById(R.id.search_view)).setQuery("zebra", false);
        Backend.await(() -> Backend.requests.subList(before, Backend.requests.size()).contains("GET /v1/notices -> 200")
                && ((TextView) tab.getView().findViewById(R.id.tv_empty_title)).getText().toString().equals(tab.getString(R.string.no_search_results)));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_no_announcements).getVisibility());
    }

    @Test
    public void aFacultyWithoutTheAnnouncementRightIsRefused() throws Exception {
        AnnouncementHistoryFragment tab = open("9876506611");
        Shown.click(tab.getView().findViewById(R.id.btn_make_announcement));
        Backend.settle(100);
        assertTrue(Shown.text(tab.getActivity(), tab.getString(R.string.faculty_access_error)));
    }
}
