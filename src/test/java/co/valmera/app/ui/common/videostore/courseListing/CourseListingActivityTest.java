/*
 * Checks the store course listing opened with a tab category and a coupon. Expected counts are
 * worked out from the server's own records by the courses helper, so the test follows the fixture
 * data. The flow runs in order: the full tab, then one sub-category, then a search with no match,
 * then a search that matches a single course, which opens OnlineBatchDetailActivity. A second test
 * shows the screen finishes at once when only the tab id is given.
 */
package co.valmera.app.ui.common.videostore.courseListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A store tab's course listing opened with its tab category and a coupon: the tab's courses and sub-categories
 * from the server show, a sub-category narrows the list, the search narrows it further, a course opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListingActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * Returns the list with that id, laid out so its rows can be tapped.
     */
    private static RecyclerView list(CourseListingActivity screen, int id) {
        return Shown.laidOut(screen.findViewById(id));
    }

    /** The server's courses that carry the field with that value (the store's own query lets records without it pass). */
    private static int courses(String field, String value) {
        // has(field) is checked before get(field), so records without the field are counted out
        // rather than failing; values are compared as strings through getAsString.
        return (int) server.list("courses").stream().filter(c -> c.has(field) && c.get(field).getAsString().equals(value)).count();
    }

    @Test
    public void listsFiltersSearchesAndOpensACourse() throws InterruptedException {
        // Computed before the screen opens, so the wait below has a fixed target.
        int inTab = courses("tabCategoryId", "13700");
        // Besides the tab category id 13700, the screen gets an empty query, the tab name and a
        // coupon name with a discount of "500"; the second test shows the screen does not stay
        // open with the tab id alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListingActivity.class)
                .putExtra("PARAM_TAB_CATEGORY_ID", "13700").putExtra("PARAM_QUERY_PARAM", "")
                .putExtra("PARAM_TAB_CATEGORY_NAME", "Science").putExtra("PARAM_COUPON_NAME", "EARLY500")
                .putExtra("PARAM_COUPON_DISCOUNT", "500");
        CourseListingActivity screen = Backend.open(CourseListingActivity.class, intent);
        Backend.await(() -> list(screen, R.id.rvCourses).getAdapter().getItemCount() == inTab);
        // At least two courses are needed for the later narrowing to one to mean something.
        assertTrue(inTab >= 2);
        // The header shows the count followed by " courses", for example "3 courses" when three
        // are in the tab.
        assertTrue(Shown.text(screen, inTab + " courses"));
        assertTrue(Shown.text(screen, "Organic Chemistry Masterclass"));
        // The tab has two sub-categories, and row 0 is the one tapped next.
        Backend.await(() -> list(screen, R.id.rvCategories).getAdapter().getItemCount() == 2);

        // A sub-category (Chemistry, 13711) narrows the list to its courses.
        Shown.click(list(screen, R.id.rvCategories).getChildAt(0));
        int inChemistry = courses("categoryId", "13711");
        // The narrowed count must equal the server's courses with categoryId 13711.
        Backend.await(() -> list(screen, R.id.rvCourses).getAdapter().getItemCount() == inChemistry);
        // The sub-category filter is fetched again from the server, through a GET on the courses
        // path.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/store/courses ")));

        // A search that no course matches shows the empty view.
        ((EditText) screen.findViewById(R.id.et_search)).setText("zzz");
        // "zzz" matches no course, so the empty view shows and the header reads "0 courses".
        Backend.await(() -> screen.findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
        assertTrue(Shown.text(screen, "0 courses"));

        ((EditText) screen.findViewById(R.id.et_search)).setText("Organic");
        // "Organic" narrows the list to the single "Organic Chemistry Masterclass".
        Backend.await(() -> list(screen, R.id.rvCourses).getAdapter().getItemCount() == 1);
        Shown.click(list(screen, R.id.rvCourses).getChildAt(0));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnlineBatchDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The course id travels as an int extra; the default of -1 would show that it is missing.
        assertEquals(13701, opened.getIntExtra("PARAM_COURSE_ID", -1));
    }

    @Test
    public void closesWithoutItsExtras() throws InterruptedException {
        CourseListingActivity screen = Backend.open(CourseListingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseListingActivity.class).putExtra("PARAM_TAB_CATEGORY_ID", "13700"));
        // Without the name, query and coupon extras the activity finishes during open.
        assertTrue(screen.isFinishing());
    }
}
