/*
 * Checks a student's course-category listing served by the backend. The screen is opened from the
 * student home drawer, and the test waits for two categories. Typing into the search view narrows
 * them to one. Tapping that row must start an activity. The request log must show the categories
 * fetch for tab category 13301, and the no-data view must stay hidden.
 */
package co.valmera.app.ui.common.videostore.categoryListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A store tab's course categories (the store's "view all"): the server's categories show, the
 * search narrows them, a tap follows the category's link.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListingActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * Lays out the list so getChildAt returns row views that can be clicked.
     */
    private static RecyclerView rows(CategoryListingActivity screen) {
        return Shown.laidOut(screen.findViewById(R.id.rv_categories));
    }

    @Test
    public void showsSearchesAndOpensACategory() throws InterruptedException {
        CategoryListingActivity screen = Backend.open(CategoryListingActivity.class, Backend.fromDrawer(StudentHomeActivity.class, "Course categories"));
        // Categories arrive from the server asynchronously, so the count is awaited rather than
        // asserted.
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == 2);

        ((EditText) screen.findViewById(R.id.sv_category_listing).findViewById(R.id.et_search)).setText("Med");
        // The search field sits inside the sv_category_listing view; "Med" leaves one of the two
        // categories.
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == 1);
        // Only the tap's effect is checked here: some activity is started.
        rows(screen).getChildAt(0).performClick();
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        // The trailing space in the prefix matches the path only when the log separator follows it
        // directly, so a longer path does not count.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/store/tab-categories/13301/categories ")));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_data).getVisibility());
    }
}
