/*
 * Drives the student home screen end to end against the served backend. Each test logs in, opens
 * StudentHomeActivity with a tab name extra (null, or a notification's tab and batch code), and
 * waits for the server-driven bottom menu to reach five tabs. The Reports checks go through pull,
 * which fires the swipe listener by hand, and they compare the list, count and chart with testsOf,
 * which recomputes the student's tests from the server's stored data. The marking helper and row
 * are shared helpers: one marks a test as the tutor so a later student login sees the marks, the
 * other finds a list row by its text.
 */
package co.valmera.app.ui.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import java.util.List;
import android.view.View;
import android.view.ViewGroup;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import android.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;
import app.ui.common.utils.adapter.BatchPagerAdapter;
import co.valmera.testing.Shown;
import com.google.gson.JsonObject;
import core.app.main.ui.common.dynamic.DynamicFragment;
import org.robolectric.shadows.ShadowPopupMenu;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The student's home as the login opens it: the server's tabs, and the Reports tab's tests of the first batch. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeActivityTest extends ServedTest {
    @Before
    public void phone() {
        // Sets a fixed ANDROID_ID in the secure settings before each test, so code reading the
        // device id gets the same value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** The pull gesture: the layout shows it is refreshing, then tells its listener. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field, and setRefreshing
        // does not call it, so the field is read by reflection and the listener is invoked
        // directly; if the library renames the field, getDeclaredField throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, so the screen sees the same state a real pull gives
        // when its listener runs.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose text equals the string exactly;
        // contentEquals compares against the CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        // Null when no TextView in the tree shows the text; callers dereference the result, so a
        // missing text fails with a NullPointerException.
        return null;
    }

    @Test
    public void showsTabsAndTheReportsDashboard() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        Intent intent = new Intent();
        // The extra is put with a null value, so the key is present but names no tab.
        intent.putExtra("PARAM_TAB_NAME", (String) null);
        StudentHomeActivity home = Backend.open(StudentHomeActivity.class, intent);
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        // The menu is filled from the server after start, so the test waits for all five items
        // before reading titles by index.
        Backend.await(() -> tabs.getMenu().size() == 5);
        assertEquals("Home", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("Reports", tabs.getMenu().getItem(1).getTitle().toString());
        // the Home tab shows the server's page; the org's survey answer is read
        Backend.await(() -> Shown.text(home, "Free study material"));
        // The org's survey answer lands in the home view model's LiveData, and it must equal the
        // value seeded on the test server.
        assertEquals("QX7LM2T", home.getStudentHomeViewModel().getSurveyHashLiveData().getValue());
        assertEquals("Grow", tabs.getMenu().getItem(4).getTitle().toString());
        tabs.setSelectedItemId(tabs.getMenu().getItem(4).getItemId()); // the Grow tab shows the server's grow page
        // laidOut forces a layout pass on the pager, so the Grow page's text is in the view tree
        // when Shown.text searches it.
        Backend.await(() -> Shown.text(Shown.laidOut((View) home.findViewById(R.id.view_pager_home)), "Career counselling for Class 10"));

        tabs.setSelectedItemId(tabs.getMenu().getItem(1).getItemId());
        // Gives the Reports tab time to attach its fragment before its swipe layout is looked up
        // and pulled.
        Backend.settle(200);
        pull(home.findViewById(R.id.swipe_refresh_layout));
        TextView total = home.findViewById(R.id.tv_num_tests);
        List<JsonObject> mine = testsOf("MATH10A");
        String results = String.valueOf(mine.size());
        // The shown count must equal the size of testsOf's list; for example, three stored results
        // plus one marked batch test would read 4.
        Backend.await(() -> results.contentEquals(total.getText()));
        assertEquals("Class 10 Mathematics", ((TextView) home.findViewById(R.id.tv_selected_batch)).getText().toString());
        RecyclerView tests = home.findViewById(R.id.rv_tests);
        Backend.await(() -> tests.getAdapter() != null && tests.getAdapter().getItemCount() > 0);
        // Backend.requests logs each served request as method, path, an arrow and the status, so
        // this prefix proves the batch's tests were fetched with a 200.
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/students/batches/MATH10A/tests -> 200")));
        // Reaches through the pager's adapter to its first page, which must be the dynamic page
        // built for the home query.
        assertEquals("home", ((DynamicFragment) ((BatchPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager_home)).getAdapter()).getItem(0)).getQuery());

        // offline tests are listed and plotted first; the sort menu switches list and chart to the online ones
        StudentDashboardFragment dashboard = (StudentDashboardFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudentDashboardFragment).findFirst().get();
        // testType 1 counts as offline and 2 as online, the same split the sort menu switches
        // between below.
        long offline = mine.stream().filter(t -> t.get("testType").getAsInt() == 1).count();
        long online = mine.stream().filter(t -> t.get("testType").getAsInt() == 2).count();
        // Offline is the default sort: the list and the first data set of the performance chart
        // each hold one entry per offline test.
        assertEquals(offline, tests.getAdapter().getItemCount());
        assertEquals(offline, dashboard.lc_performance.getData().getDataSets().get(0).getValues().size());
        Shown.laidOut(tests);
        for (int i = 0; i < tests.getChildCount(); i++) // each row shows its start
            assertTrue(((TextView) tests.getChildAt(i).findViewById(R.id.tv_test_time)).getText().length() > home.getString(R.string.label_starts_at_xs, "").length());
        Shown.click(home.findViewById(R.id.ll_sort_type));
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called through its shadow with the online option, because
        // the menu is never actually displayed.
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.sort_option_online));
        assertEquals(home.getString(R.string.sort_by_online), ((TextView) home.findViewById(R.id.tv_sort_type)).getText().toString());
        assertEquals(online, tests.getAdapter().getItemCount());
        assertEquals(online, dashboard.lc_performance.getData().getDataSets().get(0).getValues().size());

        // the batch picker gets the server's batches, and its pick reloads that batch's tests
        Shown.click(home.findViewById(R.id.ll_select_batch));
        Backend.settle(50);
        // Clicking the batch selector starts the single-item picker; its intent carries the
        // server's batches as a parcelable list, with the current batch first.
        Intent picker = shadowOf(home).getNextStartedActivity();
        ArrayList<BatchBaseModel> batches = picker.getParcelableArrayListExtra("param_selectable_list");
        assertEquals("MATH10A", batches.get(0).getBatchCode());
        assertTrue(batches.size() >= 2);
        // The last batch is picked; the size check above makes sure it differs from the first.
        BatchBaseModel other = batches.get(batches.size() - 1);
        // The Reports fragment is kept so the picker's result can be delivered to it by hand.
        Fragment reports = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudentDashboardFragment).findFirst().get();
        // The picker is opened with the exact intent the home screen started.
        SelectSingleItemActivity pick = Backend.open(SelectSingleItemActivity.class, picker);
        View row = find(pick.getWindow().getDecorView(), other.getName());
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        Shown.click(row);
        Backend.settle(30);
        Shown.click(pick.findViewById(R.id.b_done));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Hands the picker's result intent to the Reports fragment with request code 123, which it
        // must accept for the picked batch's tests to be fetched.
        reports.onActivityResult(123, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Backend.await(() -> Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/students/batches/" + other.getBatchCode() + "/tests -> 200")));
        // The picked batch's name then replaces the selected-batch label.
        assertEquals(other.getName(), ((TextView) home.findViewById(R.id.tv_selected_batch)).getText().toString());
    }

    /** Arjun's tests of the batch: the seed's results and his results of its tests (with marks). */
    static List<JsonObject> testsOf(String batchCode) throws Exception {
        // Collects every studentTestResults entry stored for student 2001 in the batch, then adds,
        // for each testResults entry of that student that has marks, the batch test it refers to;
        // entries without marks add nothing.
        List<JsonObject> tests = new ArrayList<>(server.query("studentTestResults", java.util.Map.of("studentId", "2001", "batchCode", batchCode)));
        for (JsonObject r : server.query("testResults", java.util.Map.of("studentId", "2001")))
            if (r.has("marks")) tests.add(server.get("batchTests", r.get("batchTestId").getAsString()));
        return tests;
    }

    /** The tutor marks the class test (Triangles, of 20) on its performance screen: Arjun 17. */
    public static void tutorMarksArjun17() throws Exception {
        // The premium flag is written straight into the server's tutorPremium record 5901 before
        // any tutor screen loads it.
        JsonObject premium = new JsonObject();
        premium.addProperty("premiumStatus", 1);
        server.update("tutorPremium", "5901", premium); // marks need the owner premium (her plan)
        // tutorTab opens the tutor's batch tests tab; tapping the test row starts the performance
        // activity, which is then opened from the intent that tap started.
        co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment tab = co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragmentTest.tutorTab();
        Shown.tapRow(tab.rv_tests, "Triangles Class Test");
        Backend.settle(30);
        androidx.fragment.app.FragmentManager screen = Backend.open(co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity.class,
                shadowOf(tab.requireActivity()).getNextStartedActivity()).getSupportFragmentManager();
        String tag = co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment.TAG;
        // Waits until the edit-marks fragment is both attached under its tag and has created its
        // view, since requireView throws before that.
        Backend.await(() -> screen.findFragmentByTag(tag) != null && screen.findFragmentByTag(tag).getView() != null);
        View marks = screen.findFragmentByTag(tag).requireView();
        RecyclerView rows = Shown.laidOut((RecyclerView) marks.findViewById(R.id.rv_students_marks));
        for (int i = 0; i < rows.getChildCount(); i++)
            ((TextView) rows.getChildAt(i).findViewById(R.id.et_student_mark_marks)).setText(Shown.text(rows.getChildAt(i), "Arjun Mehta") ? "17" : "12");
        Shown.click(marks.findViewById(R.id.b_upload_marks));
        Backend.settle(30);
        // The upload opens a confirmation sheet, and its save button is pressed on the latest
        // dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_sheet_save).performClick();
        // Finished once the backend logs the PUT of marks for batch test 9102 with a 200.
        Backend.await(() -> Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/batch-tests/9102/marks -> 200")));
    }

    /** The row of the Reports list that shows the test's name. */
    public static View row(RecyclerView tests, String name) {
        // Lays the list out so its visible children exist, then returns the first child that shows
        // the text anywhere in it, or null; rows outside the laid-out area are never checked.
        Shown.laidOut(tests);
        for (int i = 0; i < tests.getChildCount(); i++) if (Shown.text(tests.getChildAt(i), name)) return tests.getChildAt(i);
        return null;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp") // the tutor's tests tab shows its three tests
    public void aTestTheTutorMarksIsListedWithItsMarks() throws Exception {
        // The marks are written as the tutor first; the login that follows switches the session to
        // the student.
        tutorMarksArjun17();
        Backend.loginAs(Backend.STUDENT);
        StudentHomeActivity home = Backend.open(StudentHomeActivity.class, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 5);
        tabs.setSelectedItemId(tabs.getMenu().getItem(1).getItemId());
        Backend.settle(200);
        pull(home.findViewById(R.id.swipe_refresh_layout));
        RecyclerView tests = home.findViewById(R.id.rv_tests);
        Backend.await(() -> row(tests, "Triangles Class Test") != null);
        // Marks are shown as a decimal, so 17 reads 17.0, and the maximum of 20 reads /20.
        assertTrue(Shown.text(row(tests, "Triangles Class Test"), "17.0"));
        assertTrue(Shown.text(row(tests, "Triangles Class Test"), "/20"));
        // The total must now include the newly marked test, which testsOf adds from its marked
        // testResults entry.
        assertEquals(String.valueOf(testsOf("MATH10A").size()), ((TextView) home.findViewById(R.id.tv_num_tests)).getText().toString());
    }

    @Test
    public void batchesTabListsTheStudentsBatchesAndATapOpensOne() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        Intent intent = new Intent();
        intent.putExtra("PARAM_TAB_NAME", (String) null);
        StudentHomeActivity home = Backend.open(StudentHomeActivity.class, intent);
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 5);
        assertEquals("Batches", tabs.getMenu().getItem(2).getTitle().toString());
        tabs.setSelectedItemId(tabs.getMenu().getItem(2).getItemId());
        RecyclerView list = home.findViewById(R.id.rv_home_batches);
        // The expected batches are the server's batches whose studentIds match student 2001.
        List<JsonObject> mine = server.query("batches", java.util.Map.of("studentIds", "2001"));
        assertTrue(mine.size() >= 2);
        Backend.await(() -> list.getAdapter().getItemCount() == mine.size());
        // Measuring and laying out at a fixed 480 by 2000 makes the adapter create rows, so the
        // second one can be read and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(1);
        String name = ((TextView) row.findViewById(R.id.tv_batch_name)).getText().toString();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        Shown.click(row);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The batch code sent to the details screen must be that of the server batch whose name
        // the clicked row shows.
        assertEquals(mine.stream().filter(b -> name.equals(b.get("batchName").getAsString())).findFirst().get().get("batchCode").getAsString(),
                details.getStringExtra("PARAM_BATCH_CODE"));
    }

    /** A batch notification (tab name and batch code) opens home and then that batch. */
    @Test
    public void aBatchNotificationOpensThatBatch() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        StudentHomeActivity home = Backend.open(StudentHomeActivity.class,
                new Intent().putExtra("PARAM_TAB_NAME", "SCREEN_BATCHES").putExtra("PARAM_BATCH_CODE", "MATH10A"));
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 5);
        Backend.settle(100);
        String details = co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity.class.getName();
        Intent next;
        // Skips any other activities the home screen started until the batch details one turns up,
        // or the queue runs out and next is null.
        do next = shadowOf(home).getNextStartedActivity(); while (next != null && !details.equals(next.getComponent().getClassName()));
        assertNotNull("the notification's batch was not opened", next);
        assertEquals("MATH10A", next.getStringExtra("PARAM_BATCH_CODE"));
    }
}
