/*
 * Tests the item picker in course mode, opened with two existing courses, the Course add-option
 * type and the id 6951 that new courses are filed under. open() waits until the second course is
 * shown. addCourse opens the add dialog from the menu, types a name and confirms, returning the
 * field so its error can be read. One test creates a course on the server, checks it is filed
 * under that id, and returns it as the picked item. The other shows that a blank name gets a field
 * error and sends no request.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.common.AppConstants;
import co.valmera.app.data.model.base.NameId;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The create-batch wizard's course picker, opened as BatchInfoFragment opens it (category chosen). */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        // A session is needed because adding a course posts to the server.
        Backend.loginAs(Backend.TUTOR);
    }

    private static SelectActivity open() throws Exception {
        ArrayList<NameId> courses = new ArrayList<>();
        courses.add(new NameId(6901, "CBSE 12"));
        courses.add(new NameId(6902, "JEE Mains"));
        // The param_add_option_id extra is the id a new course is filed under, as the categoryId
        // check in the first test confirms.
        SelectActivity screen = Backend.open(SelectActivity.class, new Intent()
                .putParcelableArrayListExtra("param_selectable_list", courses)
                .putExtra("param_add_option_type", AppConstants.AddOptionType.Course)
                .putExtra("param_add_option_id", 6951));
        Backend.await(() -> Shown.text(screen, "JEE Mains"));
        return screen;
    }

    private static EditText addCourse(SelectActivity screen, String name) throws Exception {
        // The add dialog opens from the menu item; its view is only present after it is shown,
        // hence the wait.
        shadowOf(screen).clickMenuItem(R.id.option_add_new);
        Backend.await(() -> screen.addOptionDialog.getView() != null);
        EditText field = screen.addOptionDialog.getView().findViewById(R.id.et_option);
        field.setText(name);
        Shown.click(screen.addOptionDialog.getView().findViewById(R.id.btn_positive));
        return field;
    }

    @Test
    public void createsACourseAndPicksIt() throws Exception {
        SelectActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Only the two courses passed in the intent are listed before anything is added.
        assertEquals(2, list.getAdapter().getItemCount());
        addCourse(screen, "NEET Biology");
        // Requests are logged with their status, so this waits for a POST that succeeded.
        Backend.await(() -> Backend.requests.contains("POST /v1/batch-courses -> 200"));
        Backend.await(() -> Shown.text(screen, "NEET Biology"));
        // The stored course must carry the id passed in the intent as its category.
        assertTrue(server.list("batchCourses").stream().anyMatch(c -> c.get("name").getAsString().equals("NEET Biology")
                && c.get("categoryId").getAsInt() == 6951));
        // The new course is expected at adapter position 0, since tapping that row returns it as
        // the pick.
        Shown.click(list.findViewHolderForAdapterPosition(0).itemView);
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        NameId picked = shadowOf(screen).getResultIntent().getParcelableExtra("param_selected_item");
        assertEquals("NEET Biology", picked.getName());
    }

    @Test
    public void anEmptyNameIsNotSent() throws Exception {
        SelectActivity screen = open();
        // A name of two spaces counts as empty here.
        EditText field = addCourse(screen, "  ");
        Backend.settle(100);
        // The error text is the add-option string filled with the type's label, here "Course".
        assertEquals(screen.getString(R.string.enter_add_option_type, "Course"), String.valueOf(field.getError()));
        // No course POST may have been logged at all.
        assertFalse(Backend.requests.stream().anyMatch(r -> r.startsWith("POST /v1/batch-courses")));
    }
}
