/*
 * Tests StudentMarkAdapter's completeness check and its two sorts. student builds each
 * StudentMarks by parsing JSON with Gson, so fields are set the way server data would set them.
 * adapter wraps the students in a mutable ArrayList, since the sorts reorder the adapter's list in
 * place, and passes a listener that ignores every mark change.
 */
package co.valmera.app.ui.tutor.testdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import co.valmera.app.data.model.tests.stats.StudentMarks;

/**
 * Marks are complete when every present student has marks within the maximum; marks sort
 * highest first with unmarked students last; names sort A to Z.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentMarkAdapterTest {

    private static StudentMarks student(int id, String name, Double marks, int isPresent) {
        // When marks is null the key is left out of the JSON entirely, so the student parses as
        // one with no marks entered.
        String json = "{\"studentId\":" + id + ",\"name\":\"" + name + "\",\"isPresent\":" + isPresent
                + (marks == null ? "" : ",\"marks\":" + marks) + "}";
        return new Gson().fromJson(json, StudentMarks.class);
    }

    private static StudentMarkAdapter adapter(double maxMarks, StudentMarks... students) {
        return new StudentMarkAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(students)),
                maxMarks, (StudentMarkAdapter.StudentMarkListener) (marks, isNewMark) -> { }, true, false);
    }

    @Test
    public void allMarksEnteredIgnoresAbsentStudentsAndChecksTheMaximum() {
        // Ravi is absent (isPresent 0) and unmarked, yet the list counts as complete. Present and
        // unmarked, as in the next line, it does not. A mark of 51 against a maximum of 50 fails
        // as well.
        assertTrue(adapter(50, student(1, "Asha", 40.0, 1), student(2, "Ravi", null, 0)).areAllMarksEntered());
        assertFalse(adapter(50, student(1, "Asha", 40.0, 1), student(2, "Ravi", null, 1)).areAllMarksEntered());
        assertFalse(adapter(50, student(1, "Asha", 51.0, 1)).areAllMarksEntered());
    }

    @Test
    public void sortByMarksPutsHighestFirstAndUnmarkedLast() {
        StudentMarkAdapter adapter = adapter(100, student(1, "Asha", 30.0, 1), student(2, "Ravi", null, 1),
                student(3, "Mina", 80.0, 1));
        adapter.sortByMarks();
        // Marks 30, none and 80 for ids 1, 2 and 3 sort to ids 3, 1, 2: 80 before 30, and the
        // unmarked student last.
        assertEquals(3, adapter.getStudentMarks().get(0).getStudentId());
        assertEquals(1, adapter.getStudentMarks().get(1).getStudentId());
        assertEquals(2, adapter.getStudentMarks().get(2).getStudentId());
    }

    @Test
    public void sortByNamesIsAlphabeticalThenReversed() {
        StudentMarkAdapter adapter = adapter(100, student(1, "ravi", 30.0, 1), student(2, "Asha", 10.0, 1));
        // The first call sorts A to Z and the second reverses it, so repeated calls toggle the
        // direction.
        adapter.sortByNames();
        assertEquals("Asha", adapter.getStudentMarks().get(0).getName());
        adapter.sortByNames();
        assertEquals("ravi", adapter.getStudentMarks().get(0).getName());
    }
}
