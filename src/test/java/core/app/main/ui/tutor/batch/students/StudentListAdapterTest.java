/*
 * Binds two students to one holder in turn and flips its checkbox, to see what StudentListAdapter
 * stores as picks and exclusions and what it reports to its listener.
 */
package core.app.main.ui.tutor.batch.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * With select-all on, unchecking a row records an exclusion; with it off, checking a row records
 * an explicit pick. Turning select-all on clears both and is reported to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentListAdapterTest {

    private static StudentBaseModel student(int id) {
        // Gson sets only studentId and name; every other field keeps its default.
        return new Gson().fromJson("{\"studentId\":" + id + ",\"name\":\"S" + id + "\"}", StudentBaseModel.class);
    }

    @Test
    public void rowChecksAreRecordedAsPicksOrExclusionsByMode() {
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> reported = new ArrayList<>();
        // The listener's reports are collected in reported and checked at the end.
        StudentListAdapter adapter = new StudentListAdapter(new ArrayList<>(), reported::add);
        adapter.setStudents(Arrays.asList(student(1), student(2)));
        // One holder is reused for both rows, so binding row 1 must reset the checkbox from row
        // 1's own state.
        StudentListAdapter.StudentHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        adapter.onBindViewHolder(holder, 0);
        assertFalse(holder.getCheck().isChecked());
        holder.getCheck().setChecked(true);
        // With select-all off, checking row 0 puts student 1 into getSelectedIds.
        assertEquals(new HashSet<>(Collections.singletonList(1)), adapter.getSelectedIds());

        adapter.selectAllStudents(true);
        assertTrue(adapter.isSelectAllEnabled());
        // Turning select-all on empties the picks made before it.
        assertTrue(adapter.getSelectedIds().isEmpty());
        adapter.onBindViewHolder(holder, 1);
        // Row 1 binds as checked because select-all is on, even though it was never picked.
        assertTrue(holder.getCheck().isChecked());
        holder.getCheck().setChecked(false);
        assertEquals(new HashSet<>(Collections.singletonList(2)), adapter.getUnselectedIds());
        // Only the select-all change was reported, once and with true; the row checks reported
        // nothing.
        assertEquals(Collections.singletonList(true), reported);
    }
}
