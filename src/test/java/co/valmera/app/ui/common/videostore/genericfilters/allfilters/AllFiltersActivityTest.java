/*
 * Drives the all-values screen of one store filter against the test server as a student. It opens
 * the screen the way the home drawer's entry opens it, waits for three values, types a search
 * prefix and waits for one row, ticks that row and confirms. The result is then read off the
 * finished screen, and the request log must hold the values fetch.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** All values of one store filter: the server's values show, the search narrows them, a ticked value comes back. */
@RunWith(RobolectricTestRunner.class)
public class AllFiltersActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * Goes through Shown.laidOut on every call, so each wait and click sees the list as it is at
     * that moment rather than a view captured earlier.
     */
    private static RecyclerView rows(Activity screen) {
        return Shown.laidOut(screen.findViewById(R.id.rvAllFilters));
    }

    @Test
    public void showsSearchesAndReturnsTheTickedValue() throws InterruptedException {
        AllFiltersActivity screen = Backend.open(AllFiltersActivity.class, Backend.fromDrawer(StudentHomeActivity.class, "Languages"));
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == 3);
        assertTrue(Shown.text(screen, "Malayalam"));

        ((EditText) screen.findViewById(R.id.et_search)).setText("Hin");
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == 1);
        // After the search only one row is left, so child 0 is the value that matched.
        Shown.click(rows(screen).getChildAt(0));
        Shown.click(screen.findViewById(R.id.btn_done));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The ticked values come back as a serialized map keyed by value id; the key checked below
        // is an int literal that boxes to an Integer, so a String key would not match.
        HashMap<?, ?> selected = (HashMap<?, ?>) shadowOf(screen).getResultIntent().getSerializableExtra("SELECTED_IDS");
        assertEquals(1, selected.size());
        assertTrue(selected.containsKey(13572));
        // The trailing space in the prefix keeps a longer path that only begins the same way from
        // counting.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/store/filters/13570/values ")));
    }
}
