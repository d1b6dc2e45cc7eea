/*
 * Reaches the edit screen the way the tutor does. The delete-users list is opened through its
 * test's helpers, a user's row is clicked, and the intent that click starts is opened as the edit
 * screen. The tests save a renamed student, correct a mobile only for a student who has never
 * logged in, remove a parent through the confirm dialog, and refuse a blank name. Each test checks
 * the served records or the screen afterwards.
 */
package co.valmera.app.ui.tutor.editstudentparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivityTest;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The tutor taps a student or parent in her users list (home drawer) and edits the name, before sign-up the mobile, or removes the parent. */
@RunWith(RobolectricTestRunner.class)
public class EditStudentParentActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Depends on DeleteUserActivityTest.open and row, so a change to that list or its drawer entry
     * breaks these tests too; if the row click starts no activity, getNextStartedActivity returns
     * null and opening fails.
     */
    private static EditStudentParentActivity open(String name) throws Exception {
        DeleteUserActivity users = DeleteUserActivityTest.open();
        DeleteUserActivityTest.row(users, name).performClick();
        return Backend.open(EditStudentParentActivity.class, shadowOf(users).getNextStartedActivity());
    }

    @Test
    public void savesTheStudentsNameAndKeepsTheNumbersDigits() throws Exception {
        EditStudentParentActivity screen = open("Isha Kapoor");
        EditText name = screen.findViewById(R.id.et_name);
        // The mobile field shows the stored digits, the same value the saved record must still
        // hold after the rename.
        assertEquals("9876506603", ((EditText) screen.findViewById(R.id.et_mobile_no)).getText().toString());
        name.setText("Isha K Kapoor");
        // Saving goes through the first menu option; a fake menu item is passed straight to
        // onOptionsItemSelected, so no menu has to be inflated.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        // Waiting until the screen finishes orders the server reads after the save; the result
        // must then be RESULT_OK.
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject isha = server.get("students", "6603");
        assertEquals("Isha K Kapoor", isha.get("name").getAsString());
        assertEquals("9876506603", isha.get("mobile").getAsString());
    }

    /** Arjun has logged in: his mobile is locked; Vikram never has: his is corrected. */
    @Test
    public void onlyAStudentWhoNeverLoggedInHasHisMobileCorrected() throws Exception {
        // Logging in as the student account first gives one student a recorded login; switching
        // back to the tutor, that student's mobile field is disabled while a student with no login
        // keeps his editable and saves the new number.
        Backend.loginAs(Backend.STUDENT);
        Backend.loginAs(Backend.TUTOR);
        assertFalse(open("Arjun Mehta").findViewById(R.id.et_mobile_no).isEnabled());
        EditStudentParentActivity screen = open("Vikram Rao");
        EditText mobile = screen.findViewById(R.id.et_mobile_no);
        assertTrue(mobile.isEnabled());
        mobile.setText("9876506699");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        Backend.await(screen::isFinishing);
        assertEquals("9876506699", server.get("students", "6604").get("mobile").getAsString());
    }

    @Test
    public void removesTheParent() throws Exception {
        EditStudentParentActivity screen = open("Sunita Mehta");
        Shown.click(screen.findViewById(R.id.ll_delete_parent));
        // Settling lets the confirm dialog fragment be added before it is looked up by its tag.
        Backend.settle(100);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(screen::isFinishing);
        // The result intent must carry the parent-deleted flag set to true, besides the parent
        // record being gone from the server.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("param_parent_delete", false));
        assertTrue(server.list("parents").stream().noneMatch(p -> p.get("id").getAsInt() == 4001));
        // The linked student must be left with no parent: the field may be absent or JSON null,
        // and only a present non-null value fails.
        assertFalse(server.get("students", "2001").has("parentId") && !server.get("students", "2001").get("parentId").isJsonNull());
    }

    @Test
    public void aBlankNameAsksForOne() throws Exception {
        EditStudentParentActivity screen = open("Rohan Das");
        ((EditText) screen.findViewById(R.id.et_name)).setText(" ");
        // A name of a single space must be refused like an empty one, with the prompt shown on
        // screen and no save started.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        Backend.settle(100);
        assertTrue(Shown.text(screen, screen.getString(R.string.enter_name)));
    }
}
