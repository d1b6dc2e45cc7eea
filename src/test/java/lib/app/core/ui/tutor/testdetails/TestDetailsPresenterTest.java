/*
 * Calls TestDetailsPresenter.buildMarksRequest directly on a presenter built with null
 * dependencies and inspects the JSON body it returns.
 */
package lib.app.core.ui.tutor.testdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import co.valmera.app.data.model.tests.stats.StudentMarks;

/** The marks upload body: only the edited students when some are listed, absent marks left out. */
public class TestDetailsPresenterTest {
    /**
     * All three constructor arguments are null; buildMarksRequest is expected not to need them.
     */
    private final TestDetailsPresenter<TestDetailsView> presenter = new TestDetailsPresenter<>(null, null, null);

    /**
     * Student 2001 is present with 18 marks; 2002 is absent and its JSON has no marks field.
     */
    private static ArrayList<StudentMarks> marks() {
        Gson gson = new Gson();
        return new ArrayList<>(List.of(
                gson.fromJson("{\"studentId\":2001,\"marks\":18,\"isPresent\":1}", StudentMarks.class),
                gson.fromJson("{\"studentId\":2002,\"isPresent\":0}", StudentMarks.class)));
    }

    @Test
    public void everyStudentIsSentWhenNoneAreListedAndAnAbsentOneHasNoMarks() {
        // An empty id set sends every student, and true for SMS becomes the number 1.
        JsonObject body = presenter.buildMarksRequest(20, marks(), true, new HashSet<>());
        assertEquals(20, body.get("maxMarks").getAsInt());
        assertEquals(1, body.get("sendSMS").getAsInt());
        JsonArray students = body.getAsJsonArray("students");
        assertEquals(2, students.size());
        assertEquals(18, students.get(0).getAsJsonObject().get("marks").getAsInt());
        // The absent student's entry carries no marks key at all.
        assertFalse(students.get(1).getAsJsonObject().has("marks"));
    }

    @Test
    public void onlyTheEditedStudentsAreSentWhenListed() {
        // With 2002 listed only that student is sent, and false for SMS becomes 0.
        JsonObject body = presenter.buildMarksRequest(20, marks(), false, new HashSet<>(Set.of(2002)));
        JsonArray students = body.getAsJsonArray("students");
        assertEquals(1, students.size());
        assertEquals(2002, students.get(0).getAsJsonObject().get("studentId").getAsInt());
        assertEquals(0, body.get("sendSMS").getAsInt());
    }
}
