package co.valmera.app.ui.tutor.editstudentparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** The tutor edits a student's name and, before sign-up, mobile (param_profile from the server's record). */
@RunWith(RobolectricTestRunner.class)
public class EditStudentParentActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    private static EditStudentParentActivity open(String id) throws Exception {
        UserBaseModel profile = new Gson().fromJson(server.get("students", id), UserBaseModel.class);
        return Backend.open(EditStudentParentActivity.class, new Intent().putExtra("param_profile", profile)
                .putExtra("PARAM_BATCH_CODE", "PHY12B").putExtra("param_is_student", true).putExtra("param_student_id", Integer.parseInt(id)));
    }

    @Test
    public void showsAndSavesTheStudentsName() throws Exception {
        EditStudentParentActivity screen = open("6602");
        EditText name = screen.findViewById(R.id.et_name);
        assertEquals("Rohan Das", name.getText().toString());
        name.setText("Rohan K Das");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Rohan K Das", server.get("students", "6602").get("name").getAsString());
    }

    @Test
    public void aBlankNameAsksForOne() throws Exception {
        EditStudentParentActivity screen = open("6601");
        ((EditText) screen.findViewById(R.id.et_name)).setText(" ");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        Backend.settle(100);
        assertTrue(Shown.text(screen, screen.getString(R.string.enter_name)));
    }
}
