/*
 * Checks the course picker of a multi-course live class. Opened with entity id -1 and an empty
 * selection, it loads courses from the live courses endpoint into the recycler view, and each row
 * click toggles that course. Proceed toasts and stays open when nothing is picked; otherwise it
 * finishes with RESULT_OK and returns the picked courses under PARAM_COURSE_LIST.
 */
package co.valmera.app.ui.common.liveClasses.courseList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The course picker of a multi-course live class, opened as the live class form opens it (request 101).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListLiveActivityTest extends ServedTest {
    @Test
    public void coursesFromTheServerArePickedAndReturned() throws Exception {
        // The TUTOR login is needed for the live courses request to succeed.
        Backend.loginAs(Backend.TUTOR);
        Intent intent = new Intent().putExtra("PARAM_ENTITY_ID", -1)
                .putParcelableArrayListExtra("PARAM_COURSE_LIST", new ArrayList<LiveCourseModel>());
        CourseListLiveActivity screen = Backend.open(CourseListLiveActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rv_course_list);
        // Waits until the adapter holds both courses from the server.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/live/courses") && l.endsWith("200")));

        // Measuring and laying the list out at 1080 by 1920 binds its view holders; without a
        // layout pass, findViewHolderForAdapterPosition would return null for position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Geometry revision", ((TextView) row.findViewById(R.id.tv_course_name)).getText().toString());
        // picked and unpicked again: proceed is on, nothing is picked
        row.performClick();
        // The second click undoes the first, so proceed sees an empty selection, shows
        // select_at_least_one_course_msg and keeps the screen open.
        row.performClick();
        screen.findViewById(R.id.btn_proceed).performClick();
        assertEquals(screen.getString(R.string.select_at_least_one_course_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A third click picks the course again, and proceed finishes with course id 14402 as the
        // only result.
        row.performClick();
        screen.findViewById(R.id.btn_proceed).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<LiveCourseModel> picked = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("PARAM_COURSE_LIST");
        assertEquals(1, picked.size());
        assertEquals(Integer.valueOf(14402), picked.get(0).getCourseId());
    }
}
