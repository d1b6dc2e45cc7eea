/*
 * Builds courses whose selected flag is 1 or 0, feeds them to the adapter as two appended pages
 * and then one refreshing page, and reads back the row count and the picked ids after each step.
 */
package core.app.main.ui.common.live.courses;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel;

/** The course picker's paging (refresh replaces, a next page appends) and its picked ids. */
@RunWith(RobolectricTestRunner.class)
public class CourseListLiveAdapterTest {

    private static LiveCourseModel course(int id, int selected) {
        LiveCourseModel course = new LiveCourseModel();
        course.setCourseId(id);
        course.setSelected(selected);
        return course;
    }

    @Test
    public void nextPageAppendsAndRefreshReplaces() {
        // The click listener does nothing; the trailing 1 is passed as given.
        CourseListLiveAdapter adapter = new CourseListLiveAdapter(new ArrayList<>(), (c, p, s) -> { }, 1);
        adapter.updateCourses(false, Arrays.asList(course(1, 1), course(2, 0)));
        adapter.updateCourses(false, Collections.singletonList(course(3, 1)));
        assertEquals(3, adapter.getItemCount());
        // Courses 1 and 3 carry flag 1 across both pages, so the picks span pages and keep list
        // order.
        assertEquals(Arrays.asList(1, 3), adapter.selectedCourseIds());

        adapter.updateCourses(true, Collections.singletonList(course(4, 0)));
        assertEquals(1, adapter.getItemCount());
        // The refresh dropped courses 1 and 3, and course 4 has flag 0, so no ids remain.
        assertEquals(Collections.emptyList(), adapter.selectedCourseIds());
    }
}
