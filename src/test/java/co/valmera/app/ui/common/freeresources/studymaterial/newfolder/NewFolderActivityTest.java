/*
 * Opens NewFolderActivity with PARAM_TYPE 1, batch resource 5001 and -1 for the parent folder,
 * then walks the whole create flow. Tags are chosen through a faked SelectTagsActivity result, a
 * save is attempted with no name, and a named save must be stored by the stub server. texts()
 * flattens every TextView in a view tree, so the refusal message is found wherever the window
 * shows it.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The tutor adds a study-material folder to the seed batch (as the study material tab opens it): tags from the server, an empty name refused. */
@RunWith(RobolectricTestRunner.class)
public class NewFolderActivityTest extends ServedTest {
    /**
     * Walks the tree depth first, appending each TextView's text and a newline, children in layout
     * order; a TextView inside a layout is reached through its parent's loop.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void addsABatchFolderWithAServerTag() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        NewFolderActivity screen = Backend.open(NewFolderActivity.class, new Intent().putExtra("PARAM_TYPE", 1)
                .putExtra("PARAM_BATCH_RESOURCE_ID", 5001).putExtra("PARAM_PARENT_FOLDER", -1));

        screen.findViewById(R.id.ll_select_category).performClick();
        // The click may fetch tags from the server first, so the test polls until an activity
        // launch is queued before taking it.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent selector = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectTagsActivity.class.getName(), selector.getComponent().getClassName());
        // The list handed to the selector comes from the server, in the server's order.
        ArrayList<NameId> tags = selector.getParcelableArrayListExtra("param_selectable_list");
        assertEquals("Board exam", tags.get(0).getName());
        assertEquals("Revision", tags.get(1).getName());
        // Marks the second tag selected and returns the whole list, as the selector would, so the
        // screen must pick out only the flagged entry.
        tags.get(1).setIsSelected(true);
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARAM_ITEMS", tags));
        assertTrue(((TextView) screen.findViewById(R.id.tv_categories)).getText().toString().contains("Revision"));

        // no name yet: the screen's own message, nothing sent
        shadowOf(screen).clickMenuItem(R.id.option_1);
        Backend.settle(200);
        // Searching from the decor view covers text anywhere in the window, not just in the
        // activity's content layout.
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.enter_folder_name)));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_folder_name)).setText("Chapter 4 notes");
        shadowOf(screen).clickMenuItem(R.id.option_1);
        Backend.await(screen::isFinishing);
        // get(0) fails the test if no folder with that name was stored.
        JsonObject folder = server.query("resourceFolders", Map.of("name", "Chapter 4 notes")).get(0);
        // Passing the stored JSON as the message shows the whole record if the assertion fails.
        assertTrue(folder.toString(), folder.toString().contains("8102"));
        // The save sets RESULT_OK for whichever screen started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
