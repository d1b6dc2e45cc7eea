package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel;
import co.valmera.stdy.R;
import co.valmera.testing.Shown;

/** What store faculty may and may not do, as the course overview passes it: the heading, then every "do" before every "don't". */
@RunWith(RobolectricTestRunner.class)
public class StoreFacultyPermissionActivityTest {
    @Test
    public void showsDoEntriesBeforeDontEntries() {
        FacultyPermissionModel model = new FacultyPermissionModel();
        model.setLine1("Faculty added to a store course can:");
        model.setDoList(new ArrayList<>(List.of("Add content")));
        model.setDontList(new ArrayList<>(List.of("Change the price", "Delete the course")));
        StoreFacultyPermissionActivity screen = Robolectric.buildActivity(StoreFacultyPermissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreFacultyPermissionActivity.class)
                        .putExtra("param_faculty_permission", model)).setup().get();
        assertTrue(Shown.text(screen, "Faculty added to a store course can:"));
        RecyclerView rows = screen.findViewById(R.id.rv_faculty_permission);
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 1600);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(Shown.text(rows.getChildAt(0), "Add content"));
        assertTrue(Shown.text(rows.getChildAt(2), "Delete the course"));
    }
}
