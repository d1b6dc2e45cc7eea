/*
 * Opens the course filter picker the way the tutor's drawer launches it and checks its list
 * against the server's courses. rows lays the list out before reading it, so there are child views
 * to find by text. One test ticks a course and reads back the result map; the other narrows the
 * list with a search.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import co.valmera.app.data.model.chatV2.filters.UserType;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import shared.app.main.ui.common.chat.filters.FilterDialog;

/**
 * The chat-recipient filter picker (courses) from the tutor's drawer: the server's courses show as check boxes, a tick
 * counts in the label and comes back to the caller by id; a search asks the server again.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAllFiltersActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    private static RecyclerView rows(Activity screen) {
        // Laying out first makes getChildAt return real rows; without it the recycler may have no
        // children yet.
        return Shown.laidOut(screen.findViewById(R.id.recipients_recyclerview));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ticksACourseAndReturnsIt() throws InterruptedException {
        ShowAllFiltersActivity screen = Backend.open(ShowAllFiltersActivity.class, Backend.fromDrawer(HomeActivity.class, "Course filters"));
        // The list counts as loaded only once it holds every course the server has.
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == server.list("courses").size());
        CheckBox neet = null;
        for (int i = 0; i < rows(screen).getChildCount(); i++) {
            CheckBox row = (CheckBox) rows(screen).getChildAt(i);
            // Each row is itself a CheckBox, matched by its text.
            if (row.getText().toString().equals("NEET Biology Full Course")) neet = row;
        }

        neet.performClick();
        // The label counts ticked items: one tick gives the batches_selected text filled with 1.
        assertEquals(screen.getString(R.string.batches_selected, 1), ((TextView) screen.findViewById(R.id.tv_batches_label)).getText().toString());
        screen.findViewById(R.id.done_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result maps course id to its filter entry, and the ticked course is expected under
        // id 13002.
        Map<Integer, UserType> picked = (Map<Integer, UserType>) shadowOf(screen).getResultIntent().getSerializableExtra(FilterDialog.SELECTED_FILTERS);
        assertEquals("NEET Biology Full Course", picked.get(13002).getName());
    }

    @Test
    public void searchAsksTheServer() throws InterruptedException {
        ShowAllFiltersActivity screen = Backend.open(ShowAllFiltersActivity.class, Backend.fromDrawer(HomeActivity.class, "Course filters"));
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == server.list("courses").size());
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("JEE", false);
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == 1);
        assertEquals("JEE Physics Crash Course", ((CheckBox) rows(screen).getChildAt(0)).getText().toString());
        // At least two filter requests are expected: the first load and the search.
        assertTrue(Backend.requests.stream().filter(l -> l.startsWith("GET /v1/chat/filters ")).count() >= 2);
    }
}
