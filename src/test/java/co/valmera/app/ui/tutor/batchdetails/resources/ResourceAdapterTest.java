/*
 * Checks the resource adapter's ordering and clearing with two folders and one video built from
 * JSON. Folders take the first positions and videos follow them, so three items give view type 0
 * at position 1 and view type 1 at position 2. clearAll empties the adapter and also the folder
 * list passed in, so the adapter keeps that list itself rather than a copy of it.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.resources.ResourceItem;

@RunWith(RobolectricTestRunner.class)
public class ResourceAdapterTest {

    @Test
    public void foldersComeFirstThenVideos() {
        Gson gson = new Gson();
        ArrayList<FolderModel> folders = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"name\":\"Notes\"}", FolderModel.class),
                gson.fromJson("{\"name\":\"Papers\"}", FolderModel.class)));
        ArrayList<ResourceItem> videos = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"title\":\"Intro\"}", ResourceItem.class)));
        ResourceAdapter adapter = new ResourceAdapter(RuntimeEnvironment.getApplication(), folders, videos, null);

        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));

        adapter.clearAll();
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, folders.size());
    }
}
