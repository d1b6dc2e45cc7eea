/*
 * Takes a signed-in student through the store against the StubServer. courseContent goes from the
 * home's Store tab to a course's detail and then to its content. checkout picks a state and
 * captures the checkout intent the content starts. The tests compare the counts and orders shown
 * with the server's own data. Each test logs in afresh, but the server lives for the whole class,
 * so orders from one test stay visible to the next.
 */
package core.app.main.ui.common.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import lib.shared.app.ui.common.videostore.courses.CourseAdapter;

/**
 * The store page as a student reaches it: the home's Store tab (ScreenFactory), a course there and its content (the
 * course's top folder), and the store screen (StoreFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest extends ServedTest {
    @Before
    public void student() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        // Throws NoSuchElementException if no attached fragment has that type.
        return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The listed courses are the server's; tapping the first opens that course. */
    private static Intent showsAndOpens(Activity screen, StoreFragment store, int expected) throws InterruptedException {
        // expected must be 2 or more; otherwise the test fails before the list is looked at.
        assertTrue(expected >= 2);
        RecyclerView list = (RecyclerView) store.getView();
        // Waits for the adapter's count first and then for bound rows, since a filled adapter may
        // not yet have laid out its children.
        Backend.await(() -> list.getAdapter().getItemCount() == expected);
        Backend.await(() -> list.getChildCount() > 0);
        Shown.click(list.getChildAt(0));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnlineBatchDetailActivity.class.getName(), next.getComponent().getClassName());
        // The course id extra must equal the first listed course's id; -1 is the default when the
        // extra is missing.
        assertEquals(((CourseAdapter) list.getAdapter()).getCourses().get(0).getId(), next.getIntExtra("PARAM_COURSE_ID", -1));
        return next;
    }

    /** From the signed-in student's home: the Store tab, the tab's first course, and that course's content (its top folder), on a phone with a device id. */
    public static ContentActivity courseContent() throws InterruptedException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        StudentHomeActivity home = Backend.open(StudentHomeActivity.class, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        // Waits until the tab bar has as many items as the server's homeTabs rows with userType 2,
        // so the Store tab exists before it is searched for.
        Backend.await(() -> tabs.getMenu().size() == server.count("homeTabs", Map.of("userType", "2")));
        for (int i = 0; i < tabs.getMenu().size(); i++)
            if ("Store".equals(tabs.getMenu().getItem(i).getTitle().toString())) tabs.setSelectedItemId(tabs.getMenu().getItem(i).getItemId());
        Backend.settle(200);
        ScreenFactory store = page(home, ScreenFactory.class);
        // The expected count is the number of server courses whose tabCategoryId is 13700; courses
        // without that field are skipped.
        Intent course = showsAndOpens(home, store, (int) server.list("courses").stream()
                .filter(c -> c.has("tabCategoryId") && c.get("tabCategoryId").getAsString().equals("13700")).count());
        OnlineBatchDetailActivity detail = Backend.open(OnlineBatchDetailActivity.class, course);
        // A non-empty course name shows the detail reply has landed before the content button is
        // tapped.
        Backend.await(() -> ((TextView) detail.findViewById(R.id.tv_course_name)).length() > 0);
        Shown.click(detail.findViewById(R.id.btn_open_content));
        ContentActivity content = Backend.open(ContentActivity.class, shadowOf(detail).getNextStartedActivity());
        // Both folder names must be shown before the content screen is returned.
        Backend.await(() -> Shown.text(content, "Reaction mechanisms") && Shown.text(content, "Named reactions"));
        return content;
    }

    /** Buying a course in its content: the state asked first, then the checkout the content starts. */
    public static Intent checkout(ContentActivity content) throws InterruptedException {
        Backend.settle(300);
        Shown.click(content.findViewById(R.id.btn_buy_now));
        // Waits until the latest dialog is the one that has a state field.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_state) != null);
        Shown.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_state));
        // Tapping the state field opens another dialog, which is read back as the latest.
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker list is laid out first so it has child rows, and its first row is tapped.
        Shown.click(Shown.laidOut((RecyclerView) picker.findViewById(R.id.rv_country)).getChildAt(0));
        Shown.click(picker.findViewById(R.id.btn_bottom));
        Backend.settle(300);
        return shadowOf(content).getNextStartedActivity();
    }

    @Test
    public void homeStoreTabListsTheTabsCourses() throws InterruptedException {
        ContentActivity content = courseContent();

        // Buying it: unpaid until the test's own call pays it.
        Intent checkout = checkout(content);
        // Expects an amount extra of 2499; a result of 0 would mean the extra is missing.
        assertEquals(2499L, checkout.getLongExtra("PARAM_AMOUNT", 0));
        // A null payment id leaves the order unpaid, which the server count on the next line
        // confirms.
        Backend.pay(checkout, null);
        assertEquals(0, server.count("storeOrders", Map.of("courseId", "13701", "status", "paid")));
        // The second pay answers with a payment id, and its result is delivered to the content
        // screen as the checkout's result.
        shadowOf(content).receiveResult(checkout, Activity.RESULT_OK, Backend.pay(checkout, "pay_13701s"));
        // Exactly one paid order for course 13701 must appear on the server.
        Backend.await(() -> server.count("storeOrders", Map.of("courseId", "13701", "status", "paid")) == 1);
    }

    @Test
    public void storeScreenListsTheStoresCourses() throws InterruptedException {
        DynamicScreenActivity screen = Backend.open(DynamicScreenActivity.class, new Intent()
                .putExtra("EXTRA_PARAM_ONE", "SCREEN_STORE").putExtra("EXTRA_PARAM_TWO", "Store").putExtra("EXTRA_PARAM_SOURCE", "home"));
        // Finds the store fragment by its screen-name tag.
        StoreFragment store = (StoreFragment) screen.getSupportFragmentManager().findFragmentByTag("SCREEN_STORE");
        // Expects the server's course total capped at 20.
        showsAndOpens(screen, store, Math.min(server.list("courses").size(), 20));
    }
}
