package co.valmera.app.ui.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The student's home as the login opens it: the server's tabs, and the Reports tab's tests of the first batch. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void phone() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** The pull gesture: the layout shows it is refreshing, then tells its listener. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void showsTabsAndTheReportsDashboard() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        Intent intent = new Intent();
        intent.putExtra("PARAM_TAB_NAME", (String) null);
        StudentHomeActivity home = Backend.open(StudentHomeActivity.class, intent);
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 2);
        assertEquals("Home", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("Reports", tabs.getMenu().getItem(1).getTitle().toString());

        tabs.setSelectedItemId(tabs.getMenu().getItem(1).getItemId());
        Backend.settle(200);
        pull(home.findViewById(R.id.swipe_refresh_layout));
        TextView total = home.findViewById(R.id.tv_num_tests);
        String ownTests = String.valueOf(server.count("testResults", java.util.Map.of("studentId", "2001")));
        Backend.await(() -> ownTests.contentEquals(total.getText()));
        assertEquals("Class 10 Mathematics", ((TextView) home.findViewById(R.id.tv_selected_batch)).getText().toString());
        RecyclerView tests = home.findViewById(R.id.rv_tests);
        Backend.await(() -> tests.getAdapter() != null && tests.getAdapter().getItemCount() > 0);
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/students/batches/MATH10A/tests -> 200")));

        // the batch picker gets the server's batches, and its pick reloads that batch's tests
        home.findViewById(R.id.ll_select_batch).performClick();
        Backend.settle(50);
        Intent picker = shadowOf(home).getNextStartedActivity();
        ArrayList<BatchBaseModel> batches = picker.getParcelableArrayListExtra("param_selectable_list");
        assertEquals("MATH10A", batches.get(0).getBatchCode());
        int before = (int) Backend.requests.stream().filter(r -> r.startsWith("GET /v1/students/batches/MATH10A/tests")).count();
        Fragment reports = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudentDashboardFragment).findFirst().get();
        reports.onActivityResult(123, Activity.RESULT_OK, new Intent().putExtra("param_selected_item", batches.get(0)));
        Backend.await(() -> Backend.requests.stream().filter(r -> r.startsWith("GET /v1/students/batches/MATH10A/tests")).count() > before);
    }
}
