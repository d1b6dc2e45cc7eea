/*
 * Checks the attendance list's two outgoing payloads: after three rows are loaded, marking returns
 * every row and updating returns only rows whose presence value changed since loading. Loading an
 * empty list reports nothing loaded. The fragment comes from newInstance and is never attached, so
 * only its list state is exercised.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.common.AppConstants;
import co.valmera.app.data.model.attendance.AttendanceItem;

/**
 * The attendance list sends every row when marking and only the changed rows when updating.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceFragmentTest {

    /**
     * Sets only the student id and the presence value, the two fields the update payload is
     * checked for.
     */
    private static AttendanceItem item(int studentId, int present) {
        AttendanceItem item = new AttendanceItem();
        item.setStudentId(studentId);
        item.setIsPresent(present);
        return item;
    }

    @Test
    public void updateSendsOnlyChangedRows_markSendsAll() {
        int yes = AppConstants.YesNo.YES.getValue();
        int no = AppConstants.YesNo.NO.getValue();
        ArrayList<AttendanceItem> items = new ArrayList<>();
        items.add(item(1, yes));
        items.add(item(2, yes));
        items.add(item(3, no));
        AttendanceFragment fragment = AttendanceFragment.newInstance(true, 7, -1);
        // Right after loading nothing differs from the loaded values, so the update payload starts
        // empty.
        fragment.setAttendanceList(items, false);
        assertTrue(fragment.isAttendanceLoaded());
        assertEquals(0, fragment.getAttendanceToUpdate().size());

        // Changing row index 1 (student 2) from yes to no makes it the one changed row, while
        // students 1 and 3 keep their values. So update holds one entry and mark still holds all
        // three. The change is made on the fragment's own list, so both payloads see it.
        fragment.getAttendanceItems().get(1).setIsPresent(no);
        JsonArray update = fragment.getAttendanceToUpdate();
        assertEquals(1, update.size());
        assertEquals(2, update.get(0).getAsJsonObject().get("studentId").getAsInt());
        assertEquals(no, update.get(0).getAsJsonObject().get("isPresent").getAsInt());
        assertEquals(3, fragment.getAttendanceToMark().size());

        // An empty list counts as not loaded, even after a filled one.
        fragment.setAttendanceList(new ArrayList<>(), false);
        assertFalse(fragment.isAttendanceLoaded());
    }
}
