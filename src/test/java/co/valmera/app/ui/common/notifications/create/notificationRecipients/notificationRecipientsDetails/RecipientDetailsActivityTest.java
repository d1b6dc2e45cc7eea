/*
 * Robolectric tests for RecipientDetailsActivity in two modes. Opened with type "course" and an
 * empty selection, it is the multi-select list, where select all toggles and done returns every
 * course with an all-selected flag. Opened through createIntent, it is a single picker with select
 * all hidden, and done with nothing picked is refused. Each test waits until a row is laid out for
 * every server course before clicking.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import co.valmera.app.data.model.notifications.RecipientModel;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * Ticking single courses ("View all" of the recipient groups): the server's courses show, select
 * all ticks both and returns them; as the Grow template's single picker, Add with nothing picked
 * shows the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipientDetailsActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * The list laid out so that its rows exist as children.
     */
    private static RecyclerView rows(RecipientDetailsActivity screen) {
        return Shown.laidOut(screen.findViewById(R.id.rv_all_recipients));
    }

    @Test
    public void selectsAllCoursesAndReturnsThem() throws InterruptedException {
        // Type "course" with an empty selected array: the full course list, none ticked.
        RecipientDetailsActivity screen = Backend.open(RecipientDetailsActivity.class, new Intent()
                .putExtra("PARAM_RECIPIENT_TYPE", "course").putParcelableArrayListExtra("PARAM_SELECTED_ARRAY", new ArrayList<RecipientModel>()));
        Backend.await(() -> rows(screen).getChildCount() == server.list("courses").size());
        assertTrue(Shown.text(rows(screen), "JEE Physics Crash Course"));

        screen.findViewById(R.id.tv_recipient_select_all).performClick();
        // After select all, the same label offers deselect all.
        assertEquals(screen.getString(R.string.deselect_all), ((TextView) screen.findViewById(R.id.tv_recipient_select_all)).getText().toString());
        screen.findViewById(R.id.b_done).performClick();

        // The screen answers with result code 143, not RESULT_OK.
        assertEquals(143, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(server.list("courses").size(), result.getParcelableArrayListExtra("PARAM_SELECTED_ARRAY").size());
        // Along with every course, the result flags PARAM_ALL_SELECTED as 1.
        assertEquals(1, result.getIntExtra("PARAM_ALL_SELECTED", -1));
    }

    /** Unticking one row after select all offers select all again, and that tap ticks every row (not unticks). */
    @Test
    public void selectAllAfterUntickingOneRowTicksAllAgain() throws InterruptedException {
        RecipientDetailsActivity screen = Backend.open(RecipientDetailsActivity.class, new Intent()
                .putExtra("PARAM_RECIPIENT_TYPE", "course").putParcelableArrayListExtra("PARAM_SELECTED_ARRAY", new ArrayList<RecipientModel>()));
        Backend.await(() -> rows(screen).getChildCount() == server.list("courses").size());
        TextView selectAll = screen.findViewById(R.id.tv_recipient_select_all);

        // With N courses: select all ticks N, unticking one leaves N - 1 and turns the label back
        // to select_all, and the next tap ticks all N again instead of clearing them.
        selectAll.performClick();
        Shown.tapRow(rows(screen), "JEE Physics Crash Course");
        assertEquals(screen.getString(R.string.select_all), selectAll.getText().toString());
        selectAll.performClick();
        screen.findViewById(R.id.b_done).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(server.list("courses").size(), result.getParcelableArrayListExtra("PARAM_SELECTED_ARRAY").size());
        assertEquals(1, result.getIntExtra("PARAM_ALL_SELECTED", -1));
    }

    @Test
    public void pickerWithNothingPickedIsRefused() throws InterruptedException {
        // createIntent with a null selection opens the single picker, where select all is hidden.
        RecipientDetailsActivity screen = Backend.open(RecipientDetailsActivity.class,
                RecipientDetailsActivity.Companion.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "12701", "course", null));
        Backend.await(() -> rows(screen).getChildCount() == server.list("courses").size());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_recipient_select_all).getVisibility());
        screen.findViewById(R.id.b_done).performClick();
        // With nothing picked, done only toasts request_choose_course and the screen stays open.
        assertEquals(screen.getString(R.string.request_choose_course), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
