/*
 * Robolectric test of the tag selector, opened with the server's tags and the add option shown. An
 * empty name in the add-option dialog must be refused with a field error. Then a real tag is
 * added, saved to the server and listed. Finally select all and apply must return every tag with
 * an OK result.
 */
package co.valmera.app.ui.common.freeresources.selecttags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The tutor picks tags for a folder from the server's tags, adds a new one (an empty name refused) and selects all. */
@RunWith(RobolectricTestRunner.class)
public class SelectTagsActivityTest extends ServedTest {
    @Test
    public void addsATagAndReturnsAllSelected() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // what the folder screen passes: the tags the server holds
        ArrayList<NameId> tags = new Gson().fromJson(new Gson().toJson(server.list("resourceTags")), new TypeToken<ArrayList<NameId>>() { }.getType());
        SelectTagsActivity screen = Backend.open(SelectTagsActivity.class, new Intent()
                .putExtra("PARAM_SHOW_ADD_OPTION", true).putParcelableArrayListExtra("param_selectable_list", tags));
        RecyclerView list = screen.findViewById(R.id.rv_select_items);
        // The seed holds two tags.
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(screen).clickMenuItem(R.id.option_add_new);
        // settle gives the dialog fragment time to attach before it is looked up by its tag.
        Backend.settle(200);
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AddOptionDialog.TAG)).getDialog();
        EditText name = dialog.findViewById(R.id.et_option);
        // The name field is still empty, so the error is set on it and no request is made.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(screen.getString(R.string.enter_category_name), String.valueOf(name.getError()));

        name.setText("Olympiad");
        dialog.findViewById(R.id.btn_positive).performClick();
        // The new tag is saved on the server and added to the list, making three items.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, server.list("resourceTags").size());
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("POST /v1/resources/tags")));

        // option_1 selects every tag before apply is pressed.
        shadowOf(screen).clickMenuItem(R.id.option_1);
        screen.findViewById(R.id.btn_select_apply).performClick();
        Backend.await(screen::isFinishing);
        // Selected tags come back under param_selected_items, a different key from the input
        // list's.
        ArrayList<NameId> selected = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("param_selected_items");
        assertEquals(3, selected.size());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
