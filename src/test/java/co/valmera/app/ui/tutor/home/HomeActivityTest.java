package co.valmera.app.ui.tutor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import androidx.viewpager.widget.ViewPager;
import app.ui.common.utils.adapter.BatchPagerAdapter;
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment;
import core.app.main.ui.common.dynamic.DynamicFragment;
import core.app.main.ui.tutor.home.batches.TutorBatchesFragment;

import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The tutor's home as the login opens it: the server's bottom tabs, and the Reports tab's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static StubServer server;
    private HomeActivity home;
    private BottomNavigationView tabs;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openAsTutor() throws InterruptedException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.TUTOR);
        Intent intent = new Intent();
        intent.putExtra("PARAM_TAB_NAME", (String) null);
        home = Backend.open(HomeActivity.class, intent);
        tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 3);
    }

    @Test
    public void showsTheServersTabs() {
        Menu menu = tabs.getMenu();
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        assertEquals("Batches", menu.getItem(1).getTitle().toString());
        assertEquals("Reports", menu.getItem(2).getTitle().toString());
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/home/tabs -> 200")));
        // each server tab opens the fragment the code names for it; a tap moves the pager there
        ViewPager pager = home.findViewById(R.id.view_pager_home);
        BatchPagerAdapter pages = (BatchPagerAdapter) pager.getAdapter();
        assertEquals("home", ((DynamicFragment) pages.getItem(0)).getQuery());
        assertTrue(pages.getItem(1) instanceof TutorBatchesFragment);
        assertTrue(pages.getItem(2) instanceof DashboardFragment);
        tabs.setSelectedItemId(menu.getItem(1).getItemId());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void reportsTabShowsTheDashboardOnPullAndOpensSmsRecharge() throws Exception {
        tabs.setSelectedItemId(tabs.getMenu().getItem(2).getItemId());
        Backend.settle(200);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TextView classes = home.findViewById(R.id.tv_total_classes);
        Backend.await(() -> "24".contentEquals(classes.getText()));
        assertEquals(String.valueOf(server.count("batches", java.util.Map.of("tutorId", "3001"))), ((TextView) home.findViewById(R.id.tv_num_batches)).getText().toString());
        java.util.Set<String> students = new java.util.HashSet<>();
        server.query("batches", java.util.Map.of("tutorId", "3001")).stream().filter(b -> b.has("studentIds"))
                .forEach(b -> b.getAsJsonArray("studentIds").forEach(id -> students.add(id.getAsString())));
        assertEquals(String.valueOf(students.size()), ((TextView) home.findViewById(R.id.tv_total_students)).getText().toString());
        assertEquals("340", ((TextView) home.findViewById(R.id.tv_num_coins)).getText().toString());
        assertEquals(home.getString(R.string.label_xd_left, 380), ((TextView) home.findViewById(R.id.tv_sms_left)).getText().toString());
        assertEquals("Meera Nair", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());

        home.findViewById(R.id.layout_sms).performClick();
        Intent recharge = shadowOf(home).getNextStartedActivity();
        assertEquals(SmsRechargeActivity.class.getName(), recharge.getComponent().getClassName());
    }
}
