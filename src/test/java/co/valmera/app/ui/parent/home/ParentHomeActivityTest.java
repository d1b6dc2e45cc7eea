/*
 * Opens the parent's home with a null tab-name extra after a parent login and checks the tabs and
 * pages built from the server's tab list. The pager's adapter is read to check each page's
 * fragment type. The second test first has the tutor mark a test and then forces a refresh of the
 * reports page. The third test taps the bottom bar's second item.
 */
package co.valmera.app.ui.parent.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import co.valmera.app.ui.student.dashboard.StudentDashboardFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The parent's home as the login opens it (openParentHome): the server's parent tabs. */
@RunWith(RobolectricTestRunner.class)
public class ParentHomeActivityTest extends ServedTest {
    @Before
    public void phone() {
        // Pins the secure device id to a fixed value before each test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void showsTheParentsTabs() throws InterruptedException {
        Backend.loginAs(Backend.PARENT);
        Intent intent = new Intent();
        intent.putExtra("PARAM_TAB_NAME", (String) null);
        ParentHomeActivity home = Backend.open(ParentHomeActivity.class, intent);
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        // The tabs come from the server, so the menu is empty until the tab request answers.
        Backend.await(() -> tabs.getMenu().size() == 4);
        assertEquals("Home", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("Reports", tabs.getMenu().getItem(1).getTitle().toString());
        // At least one successful tab request must be logged; repeated requests do not fail the
        // check.
        assertTrue(Backend.requests.stream().filter(r -> r.startsWith("GET /v1/home/tabs -> 200")).count() >= 1);
        // The first page must be the dynamic fragment built for the query home.
        assertEquals("home", ((core.app.main.ui.common.dynamic.DynamicFragment) ((app.ui.common.utils.adapter.BatchPagerAdapter)
                ((ViewPager) home.findViewById(R.id.view_pager_home)).getAdapter()).getItem(0)).getQuery());
        // Text from the first page's content shows that the page itself loaded, not just the tabs.
        Backend.await(() -> co.valmera.testing.Shown.text(home, "Study material for your child"));
        app.ui.common.utils.adapter.BatchPagerAdapter pages = (app.ui.common.utils.adapter.BatchPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager_home)).getAdapter();
        assertTrue(pages.getItem(2) instanceof core.app.main.ui.common.store.StoreFragment);
        assertTrue(pages.getItem(3) instanceof core.app.main.ui.common.profile.ProfileFragment);
    }

    /** The server's parent Reports tab (SCREEN_REPORTS_TUTOR) is the child's dashboard: Arjun's tests, the one the tutor marked in the app with its marks. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp") // the tutor's tests tab shows its three tests
    public void reportsTabShowsTheChildsTests() throws Exception {
        // Has the tutor mark the child's test first, so a marked result exists before the parent
        // logs in; this changes the shared server state for this test.
        co.valmera.app.ui.student.home.StudentHomeActivityTest.tutorMarksArjun17();
        Backend.loginAs(Backend.PARENT);
        ParentHomeActivity home = Backend.open(ParentHomeActivity.class, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 4);
        ((ViewPager) home.findViewById(R.id.view_pager_home)).setCurrentItem(1);
        Backend.settle(200);
        // The reports page is taken as the first attached StudentDashboardFragment.
        android.view.View reports = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudentDashboardFragment).findFirst().get().getView();
        SwipeRefreshLayout swipe = reports.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing alone does not call the refresh listener. The private mListener field is
        // therefore read by reflection and called after the spinner is put into the refreshing
        // state, as a pull-down would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TextView total = reports.findViewById(R.id.tv_num_tests);
        // The expected total comes from the server: the child's studentTestResults records plus
        // the child's testResults rows that have marks. For example, 2 records and 1 marked row
        // mean the screen must show 3.
        String childsTests = String.valueOf(server.count("studentTestResults", java.util.Map.of("studentId", "2001"))
                + server.query("testResults", java.util.Map.of("studentId", "2001")).stream().filter(r -> r.has("marks")).count());
        // Waits for the refreshed count, so a count shown before the refresh cannot pass.
        Backend.await(() -> childsTests.contentEquals(total.getText()));
        assertEquals("Class 10 Mathematics", ((TextView) reports.findViewById(R.id.tv_selected_batch)).getText().toString());
        androidx.recyclerview.widget.RecyclerView tests = reports.findViewById(R.id.rv_tests);
        // The row is looked up with the student home test's helper, and the wait ends once it is
        // laid out.
        Backend.await(() -> co.valmera.app.ui.student.home.StudentHomeActivityTest.row(tests, "Triangles Class Test") != null);
        assertTrue(co.valmera.testing.Shown.text(co.valmera.app.ui.student.home.StudentHomeActivityTest.row(tests, "Triangles Class Test"), "17.0"));
        // The tests must have been fetched for batch MATH10A.
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/students/batches/MATH10A/tests -> 200")));
    }

    /** A tap on the parent's Reports tab (the server's SCREEN_REPORTS_TUTOR) moves the pager to the reports page. */
    @Test
    public void reportsTabTapOpensTheReports() throws Exception {
        Backend.loginAs(Backend.PARENT);
        ParentHomeActivity home = Backend.open(ParentHomeActivity.class, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 4);
        ViewPager pager = home.findViewById(R.id.view_pager_home);
        // The bottom bar's first child is its menu view, and that view's child 1 is the second
        // item, so this taps the item itself rather than selecting it by id.
        co.valmera.testing.Shown.click(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        Backend.settle(200);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Reports", tabs.getMenu().findItem(tabs.getSelectedItemId()).getTitle().toString());
        assertTrue(((app.ui.common.utils.adapter.BatchPagerAdapter) pager.getAdapter()).getItem(1) instanceof StudentDashboardFragment);
    }
}
