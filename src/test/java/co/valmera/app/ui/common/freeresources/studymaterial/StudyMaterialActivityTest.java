/*
 * Robolectric test of the path from the free-resources page into a folder. FreeResourcesActivity
 * is started as home starts it and the "Algebra notes" row is tapped. The captured intent then
 * opens StudyMaterialActivity, whose list must match the folder's attachments on the server.
 * layOut() is shared with the fragment tests in this package.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** A student taps a free folder on the study material page: its sub-folder screen lists the folder's files from the server. */
@RunWith(RobolectricTestRunner.class)
public class StudyMaterialActivityTest extends ServedTest {
    static void layOut(View list) {
        // Exact specs bind the rows that fit in 1080 by 1920, which RecyclerView needs before any
        // child can be read or clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aTappedFolderOpensWithItsServerFiles() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // Camera and storage permissions are granted up front, so permission checks on the folder
        // screen pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FreeResourcesActivity.start(home, null, null);
        FreeResourcesActivity page = Backend.open(FreeResourcesActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView root = page.findViewById(R.id.rv_study_material);
        // Any loaded row is enough here; the wanted row is found by its text afterwards.
        Backend.await(() -> root.getAdapter() != null && root.getAdapter().getItemCount() > 0);
        layOut(root);
        View algebra = null;
        // Only children currently laid out are searched; if no row shows the name, algebra stays
        // null and the click fails.
        for (int i = 0; i < root.getChildCount(); i++)
            if (Shown.text(root.getChildAt(i), "Algebra notes")) algebra = root.getChildAt(i);
        Shown.click(algebra);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(StudyMaterialActivity.class.getName(), opened.getComponent().getClassName());

        // The expected row count is the number of attachments on folder 8201 in the server.
        int files = server.query("resourceFolders", Map.of("id", "8201")).get(0).getAsJsonArray("attachments").size();
        StudyMaterialActivity screen = Backend.open(StudyMaterialActivity.class, opened);
        RecyclerView list = screen.findViewById(R.id.rv_study_material);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == files);
        layOut(list);
        // The title comes from the tapped folder's name.
        assertEquals("Algebra notes", screen.getSupportActionBar().getTitle().toString());
        assertTrue(Shown.text(list, "quadratics.pdf") && Shown.text(list, "circles.docx"));
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/resources/folders/8201/content")));
    }
}
