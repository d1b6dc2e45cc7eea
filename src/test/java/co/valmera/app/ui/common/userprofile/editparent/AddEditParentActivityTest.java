/*
 * Drives AddEditParentActivity in its add and edit modes against the Backend server, logged in as
 * the tutor. The add test reaches the screen as a user would: a row in the users list, the
 * profile, the more-options sheet, then "Add parent". Each screen is opened from the intent the
 * one before it recorded. The edit test passes EXTRA_PARENT_ID with a name and a number, and the
 * last test passes only EXTRA_STUDENT_ID. Every result is read back from the server's parents and
 * students records, not from the screen.
 */
package co.valmera.app.ui.common.userprofile.editparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivityTest;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The tutor adds a parent to Kavya (from her profile's more options, reached from the users list), or edits Lakshmi (the parent's id, name and number). */
@RunWith(RobolectricTestRunner.class)
public class AddEditParentActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void addsAParentToTheStudent() throws Exception {
        // Reuses DeleteUserActivityTest's helpers to open the users list and find a row by its
        // name.
        DeleteUserActivity users = DeleteUserActivityTest.open();
        DeleteUserActivityTest.row(users, "Kavya Iyer").findViewById(R.id.imageViewUser).performClick();
        // The profile is built from the intent that the click on the row's image recorded.
        UserProfileActivity profile = Backend.open(UserProfileActivity.class, shadowOf(users).getNextStartedActivity());
        // Waits until the profile shows the student's name, which means it has loaded.
        Backend.await(() -> Shown.text(profile, "Kavya Iyer"));
        // Selects the more-options menu item directly with a fake menu item.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.item_more));
        Backend.settle(100);
        // The sheet is looked up by its fragment tag, and each child of its root view is one
        // option.
        ViewGroup sheet = (ViewGroup) profile.getSupportFragmentManager().findFragmentByTag("PROFILE_MORE_OPTIONS").getView();
        // Clicks every child that shows the "Add parent" text; the text is expected to match one
        // option.
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (Shown.text(sheet.getChildAt(i), profile.getString(R.string.add_parent))) sheet.getChildAt(i).performClick();
        }
        AddEditParentActivity screen = Backend.open(AddEditParentActivity.class, shadowOf(profile).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.etName)).setText("Meena Das");
        ((EditText) screen.findViewById(R.id.etNumber)).setText("9876506699");
        screen.findViewById(R.id.btnSave).performClick();
        // The screen finishing marks the save as done.
        Backend.await(screen::isFinishing);
        // The new parent is found through the parentId the server set on the student that was
        // opened.
        JsonObject student = server.get("students", "6601");
        assertEquals("Meena Das", server.get("parents", student.get("parentId").getAsString()).get("name").getAsString());
    }

    @Test
    public void editsTheParentsNameWithTheNumberLocked() throws Exception {
        AddEditParentActivity screen = Backend.open(AddEditParentActivity.class, new Intent().putExtra("EXTRA_PARENT_ID", 6651)
                .putExtra("EXTRA_USER_NAME", "Lakshmi Iyer").putExtra("EXTRA_USER_NUMBER", "+91 98765 06651"));
        EditText number = screen.findViewById(R.id.etNumber);
        // The given "+91 98765 06651" is shown as "9876506651": the country code and the spaces
        // are removed, leaving ten digits.
        assertEquals("9876506651", number.getText().toString());
        // In edit mode the number field is disabled, so only the name can change.
        assertFalse(number.isEnabled());
        ((EditText) screen.findViewById(R.id.etName)).setText("Lakshmi R Iyer");
        screen.findViewById(R.id.btnSave).performClick();
        Backend.await(screen::isFinishing);
        // The edited name is stored on parent 6651 itself.
        assertEquals("Lakshmi R Iyer", server.get("parents", "6651").get("name").getAsString());
    }

    @Test
    public void aShortNumberShowsTheTenDigitRule() throws Exception {
        AddEditParentActivity screen = Backend.open(AddEditParentActivity.class, new Intent().putExtra("EXTRA_STUDENT_ID", 6602));
        ((EditText) screen.findViewById(R.id.etName)).setText("Meena Das");
        ((EditText) screen.findViewById(R.id.etNumber)).setText("98765");
        screen.findViewById(R.id.btnSave).performClick();
        // The toast is already there right after the click, with no wait.
        assertEquals(screen.getString(R.string.mobile_should_be_10_digits), ShadowToast.getTextOfLatestToast());
        // The refused save sent no POST for the student's parents.
        assertTrue(Backend.requests.stream().noneMatch(l -> l.startsWith("POST /v1/students/6602/parents")));
    }
}
