/*
 * Opens LeaderBoardActivity with a batch test id, a test id and a type string, then reads rows
 * from the LeaderBoardFragment pages inside its ViewPager. TYPE_BOTH for the online test gives two
 * pages with a tab bar and a share button, and sharing sends the ranks as plain text.
 * TYPE_BATCH_ONLY for a test with no marks gives one page, no tabs, the empty view and no share
 * button. row() joins a row's rank, name and marks so one string can be checked.
 */
package co.valmera.app.ui.common.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.common.leaderboard.LeaderBoardFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A test's leaderboard as TestStatsFragment opens it: ranks from the marks the server holds, shared as text. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    private static LeaderBoardActivity open(int batchTestId, int testId, String type) throws Exception {
        return Backend.open(LeaderBoardActivity.class, new Intent().putExtra("PARAM_BATCH_TEST_ID", batchTestId)
                .putExtra("PARAM_TEST_ID", testId).putExtra("PARAM_TYPE", type));
    }

    private static RecyclerView ranks(LeaderBoardActivity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.view_pager_leaderboard);
        // Takes the page's fragment from the pager's adapter; requireView throws if that fragment
        // has no view yet.
        LeaderBoardFragment fragment = (LeaderBoardFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return fragment.requireView().findViewById(R.id.rv_leaderboard);
    }

    private static String row(RecyclerView list, int i) {
        View v = list.getChildAt(i);
        // Joins rank, name and marks with single spaces, so contains() can check a name and a mark
        // in one string.
        return ((TextView) v.findViewById(R.id.tv_rank)).getText() + " " + ((TextView) v.findViewById(R.id.tv_name)).getText()
                + " " + ((TextView) v.findViewById(R.id.tv_marks)).getText();
    }

    @Test
    public void onlineTestShowsBatchAndInstituteRanksAndSharesThem() throws Exception {
        LeaderBoardActivity screen = open(9101, 9621, "TYPE_BOTH");
        RecyclerView batch = ranks(screen, 0);
        // Waiting for three child rows ensures the batch page has loaded and been laid out.
        Backend.await(() -> batch.getChildCount() == 3);
        // The first row must hold the top mark; the row text is the failure message.
        assertTrue(row(batch, 0), row(batch, 0).contains("Priya Sharma") && row(batch, 0).contains("47"));
        assertTrue(row(batch, 2).contains("Rohan Das"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_layout_leaderboard).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clShareWhatsappButton).getVisibility());
        // The board is fetched by test id, 9621 here, not by the batch test id 9101.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/tests/9621/leaderboard") && l.endsWith("200")));

        screen.findViewById(R.id.llShareWhatsAppButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // A chooser wraps the real share intent in EXTRA_INTENT, so the text is read from inside
        // it when the outer intent has none.
        if (text == null) text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Each shared line takes the form rank, a dot, the name, a dash and marks over the total,
        // e.g. "1. " then name then " - 47/50".
        assertTrue(text, text.contains("1. Priya Sharma - 47/50") && text.contains("3. Rohan Das - 30/50"));

        RecyclerView institute = ranks(screen, 1);
        // The institute page must load its own three rows as well.
        Backend.await(() -> institute.getChildCount() == 3);
    }

    @Test
    public void aTestWithoutMarksShowsTheEmptyBoardAndNoShare() throws Exception {
        LeaderBoardActivity screen = open(9102, 9202, "TYPE_BATCH_ONLY");
        Backend.await(() -> Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/tests/9202/leaderboard")));
        // The wait sees only the request; settling lets the response reach the page before its
        // views are checked.
        Backend.settle(200);
        ViewPager pager = screen.findViewById(R.id.view_pager_leaderboard);
        // The batch-only type gives the pager a single page, so the tab bar has nothing to switch
        // between.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout_leaderboard).getVisibility());
        View page = ranks(screen, 0).getRootView();
        // The empty view is a sibling of the list, so it is found through the list's parent.
        assertEquals(View.VISIBLE, ((View) ranks(screen, 0).getParent()).findViewById(R.id.tv_leaderboard_empty).getVisibility());
        assertTrue(screen.findViewById(R.id.clShareWhatsappButton).getVisibility() != View.VISIBLE);
    }
}
