/*
 * Robolectric tests of the scenes screen, which is built from a template form's scenes. The first
 * test fetches the form through the data manager, lays out the scene list and then the nested
 * element list of the first scene, and taps the first element to start the gallery picker. It
 * feeds back a picked photo URI and checks that Done finishes the screen with that URI in the
 * returned scene-images map, under the element's key. The second test opens the screen with no
 * scenes and expects a toast and an immediate finish. The local layout helper fixes a 1080 by 1920
 * size so the RecyclerViews create their rows.
 */
package co.valmera.app.ui.tutor.grow.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import co.valmera.app.data.model.grow.videos.Scene;
import co.valmera.app.data.model.grow.videos.TemplateForm;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The scenes of a template's form (from the server): an element's image picked from the gallery and returned.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowScenesActivityTest extends ServedTest {
    @Test
    public void pickedImageOfASceneElementIsReturned() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // Template form 14201 comes from the server, and its scenes seed the screen.
        TemplateForm form = Backend.dataManager().fetchTemplateForm("14201", null, null).blockingFirst().getData();
        GrowScenesActivity screen = Backend.open(GrowScenesActivity.class,
                GrowScenesActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<>(form.getScenes()), null, "14101"));
        // Camera and storage permissions are granted so the element click goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView scenes = screen.binding.recyclerScenes;
        layout(scenes);
        RecyclerView elements = scenes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_scene_elements);
        // The element list sits inside the first scene row and needs its own layout before its
        // view holders exist.
        layout(elements);
        elements.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is started for a result with request code 233, the code the screen matches
        // when the result comes back.
        assertEquals(233, picker.requestCode);
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.parse("content://media/external/images/media/77"));
        // Delivers the result as though the picker had returned, with the URI list under
        // SELECTED_PHOTOS.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", photos));

        screen.binding.btnDone.performClick();
        assertTrue(screen.isFinishing());
        HashMap<?, ?> picked = (HashMap<?, ?>) shadowOf(screen).getResultIntent().getSerializableExtra("SCENE_IMAGES_MAP");
        // The returned map is keyed by element name, here logo, and holds the picked URI.
        assertEquals(photos.get(0), picked.get("logo"));
    }

    @Test
    public void templateWithoutScenesSaysSoAndCloses() throws Exception {
        GrowScenesActivity screen = Backend.open(GrowScenesActivity.class,
                GrowScenesActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<Scene>(), null, "14101"));
        assertEquals(screen.getString(R.string.scenes_not_found), ShadowToast.getTextOfLatestToast());
        // With an empty scene list the screen finishes right after the toast.
        assertTrue(screen.isFinishing());
    }

    private static void layout(View v) {
        // EXACTLY specs give the view a fixed size, so a RecyclerView measured here has room to
        // lay out its rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
