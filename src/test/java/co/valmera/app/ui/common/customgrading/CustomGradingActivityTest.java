/*
 * Tests the grade band editor opened from the tutor drawer, where each grade has a min field and a
 * max field in two arrays indexed by grade, with index 1 as B, 2 as C, 3 as D and 5 as F. Setup
 * waits until index 0's min shows the stored 80, so every test starts from the served bands. The
 * helpers read the field arrays and the current snackbar text. Edits are checked as they are
 * typed, some changing neighbouring bands, and Done either saves to the server and closes or
 * refuses with a message.
 */
package co.valmera.app.ui.common.customgrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ViewIds;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The tutor's custom grade bands (home drawer, Grading): the stored bands shown, an edited band saved, the code's rules. */
@RunWith(RobolectricTestRunner.class)
public class CustomGradingActivityTest extends ServedTest {
    private CustomGradingActivity screen;

    @Before
    public void open() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        screen = Backend.open(CustomGradingActivity.class, Backend.fromDrawer(co.valmera.app.ui.tutor.home.HomeActivity.class, "Grading"));
        // The fields fill only after the load returns; waiting for the top band's min to read 80
        // ensures the served bands are in place before any test edits them.
        Backend.await(() -> "80".equals(min(0).getText().toString()));
    }

    private EditText min(int grade) {
        return screen.getMinEditTexts()[grade];
    }

    private EditText max(int grade) {
        return screen.getMaxEditTexts()[grade];
    }

    /**
     * Reads the message text of the Snackbar the activity keeps in its snackbar field.
     */
    private String snackbar() {
        return ((TextView) screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void showsTheStoredBandsAndSavesAnEditedOne() throws Exception {
        assertEquals("80", min(0).getText().toString());
        assertEquals("100", max(0).getText().toString());
        assertEquals("0", min(5).getText().toString());
        assertEquals("20", max(5).getText().toString());

        // Setting B's min to 65 sets C's max to 65 at once, so neighbouring bands meet without a
        // second edit.
        min(1).setText("65"); // B from 65: C's max follows
        assertEquals("65", max(2).getText().toString());
        screen.findViewById(ViewIds.btn_done).performClick();
        Backend.await(screen::isFinishing);
        JsonObject grades = server.list("gradingSettings").get(0).getAsJsonObject("grades");
        assertEquals(65, grades.getAsJsonObject("B").get("min").getAsInt());
        assertEquals(65, grades.getAsJsonObject("C").get("max").getAsInt());
        assertEquals(0, grades.getAsJsonObject("F").get("min").getAsInt());
        // The save goes out as a PUT that the request log records with status 200.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/org/grading -> 200")));
    }

    @Test
    public void anEmptyBandIsRefused() throws Exception {
        // Remembers the log's length so that only requests made after the refused Done are
        // checked.
        int before = Backend.requests.size();
        min(3).setText("");
        screen.findViewById(ViewIds.btn_done).performClick();
        Backend.settle(100);
        assertEquals(screen.getString(R.string.value_cant_be_empty), snackbar());
        // No grading request in that tail shows that the empty field stopped the save before any
        // call.
        assertTrue(Backend.requests.subList(before, Backend.requests.size()).stream().noneMatch(l -> l.contains("grading")));
    }

    @Test
    public void aMinAboveItsMaxIsClearedAndGradeFStaysAtZero() throws Exception {
        min(2).setText("70"); // C's max is 60
        // A min above its band's max is cleared, not kept, and the field carries the error.
        assertEquals("", min(2).getText().toString());
        assertEquals(screen.getString(R.string.value_cant_be_greater_than_max_value), min(2).getError().toString());

        // F's min is forced back to 0 as soon as it is typed; settling lets the explaining
        // snackbar appear.
        min(5).setText("5");
        assertEquals("0", min(5).getText().toString());
        Backend.settle(50);
        assertEquals(screen.getString(R.string.value_must_be_zero), snackbar());
    }

    @Test
    public void aZeroMinMakesTheLowestBandAndDisablesTheOnesBelow() throws Exception {
        min(3).setText("0"); // D becomes the lowest grade
        // With D's min at 0 it reaches down to zero, so the two bands below are disabled and index
        // 4's max is emptied.
        assertTrue(!min(4).isEnabled() && !min(5).isEnabled());
        assertEquals("", max(4).getText().toString());
    }
}
