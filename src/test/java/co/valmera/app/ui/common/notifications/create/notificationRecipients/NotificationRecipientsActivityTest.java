/*
 * Robolectric tests for NotificationRecipientsActivity as the composer opens it. open() waits
 * until every server course is laid out, so row indexes match the data. Tests tick rows, tap done
 * and read the result extras the composer takes back, or clear the ticks through the menu.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import co.valmera.app.data.model.notifications.RecipientModel;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The recipient groups of a new notification: the server's app audience, the tutor's batches and
 * the store's courses show; ticked groups come back to the composer; CLEAR drops the ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRecipientsActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Shared with other tests in this package: the RecyclerView for the id, laid out so that its
     * children exist.
     */
    static RecyclerView laidOut(Activity screen, int id) {
        return Shown.laidOut(screen.findViewById(id));
    }

    private static NotificationRecipientsActivity open() throws InterruptedException {
        // Both all-selected extras are -1, so nothing starts selected.
        NotificationRecipientsActivity screen = Backend.open(NotificationRecipientsActivity.class, new Intent()
                .putExtra("PARAM_ALL_COURSES_SELECTED", -1).putExtra("PARAM_ALL_BATCHES_SELECTED", -1));
        Backend.await(() -> laidOut(screen, R.id.rv_courses).getChildCount() == server.list("courses").size());
        return screen;
    }

    @Test
    public void ticksGroupsAndReturnsThem() throws InterruptedException {
        NotificationRecipientsActivity screen = open();
        // Batch rows equal the server's batches with tutorId 3001.
        assertEquals(server.count("batches", java.util.Map.of("tutorId", "3001")), laidOut(screen, R.id.rv_batches).getChildCount());
        RecyclerView courses = laidOut(screen, R.id.rv_courses);
        int neet = 0;
        while (!"NEET Biology Full Course".equals(((TextView) courses.getChildAt(neet).findViewById(R.id.tv_recipient_name)).getText().toString())) neet++;

        courses.getChildAt(neet).performClick();
        laidOut(screen, R.id.rv_app_downloads).getChildAt(0).performClick();
        // The count reads 1: only the course counts here, and the app-audience row is returned on
        // its own.
        assertEquals(String.format(screen.getString(R.string.size_selected), 1), ((TextView) screen.findViewById(R.id.tv_course_recipient_count)).getText().toString());
        screen.findViewById(R.id.b_done).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Courses come back as a list and the app audience as a single object.
        ArrayList<RecipientModel> picked = result.getParcelableArrayListExtra("PARAM_SELECTED_COURSES_ARRAY");
        assertEquals(1, picked.size());
        assertEquals("NEET Biology Full Course", picked.get(0).getName());
        assertTrue(((RecipientModel) result.getParcelableExtra("PARAM_APP_DOWNLOADS_OBJECT")).getName().startsWith("All app users"));
    }

    @Test
    public void clearDropsTheTicks() throws InterruptedException {
        NotificationRecipientsActivity screen = open();
        laidOut(screen, R.id.rv_courses).getChildAt(0).performClick();
        // option_1 is the CLEAR item.
        shadowOf(screen).clickMenuItem(R.id.option_1);
        // Awaited because the count updates after the menu action.
        Backend.await(() -> ((TextView) screen.findViewById(R.id.tv_course_recipient_count)).getText().toString()
                .equals(String.format(screen.getString(R.string.size_selected), 0)));
        screen.findViewById(R.id.b_done).performClick();
        assertEquals(0, shadowOf(screen).getResultIntent().getParcelableArrayListExtra("PARAM_SELECTED_COURSES_ARRAY").size());
    }
}
