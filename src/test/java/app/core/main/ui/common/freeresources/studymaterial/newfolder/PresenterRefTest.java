/*
 * Checks the static builder of the JSON body that a new-folder request sends, using the
 * PresenterRef class.
 */
package app.core.main.ui.common.freeresources.studymaterial.newfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import co.valmera.app.data.model.base.NameId;

/**
 * A folder request carries only the selected tags, and leaves out a parent of -1 (a top folder).
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterRefTest {

    @Test
    public void folderBodySendsSelectedTagsAndSkipsTopParent() {
        NameId maths = new NameId(3, "Maths");
        maths.setIsSelected(true);
        NameId physics = new NameId(7, "Physics");
        // Only maths is selected, the parent is -1 and the batch id is 12. The asserts show that
        // the trailing null leaves resourceType out of the body.
        JsonObject body = PresenterRef.folderBody("Notes", Arrays.asList(maths, physics), -1, 12, null);

        assertEquals("Notes", body.get("name").getAsString());
        // Tags are sent as ids, so the array holds 3 alone.
        assertEquals(1, body.getAsJsonArray("tags").size());
        assertEquals(3, body.getAsJsonArray("tags").get(0).getAsInt());
        assertFalse(body.has("parentFolderId"));
        assertEquals(12, body.get("batchId").getAsInt());
        assertFalse(body.has("resourceType"));
    }
}
