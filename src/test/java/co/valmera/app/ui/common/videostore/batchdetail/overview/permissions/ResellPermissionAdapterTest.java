/*
 * Tests ResellPermissionAdapter by hand, without an activity. Each test creates the adapter with
 * an empty list, loads two permissions with updateList, creates one holder and binds it to a
 * chosen position. It then clicks the holder's view. The listener appends every tapped model to a
 * local list, and getSelectedPermissions shows whether the tap changed the selection.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import co.valmera.app.data.model.videostore.overview.ResellPermissionModel;

/**
 * Type 1 lets a tap give or take a permission; any other type is read-only and only reports the
 * tap.
 */
@RunWith(RobolectricTestRunner.class)
public class ResellPermissionAdapterTest {

    /**
     * Builds one model; selected is an int, where 0 means unselected and 1 means selected in these
     * fixtures.
     */
    private static ResellPermissionModel permission(int id, String label, int selected) {
        ResellPermissionModel p = new ResellPermissionModel();
        p.setId(id);
        p.setLabel(label);
        p.setSelected(selected);
        return p;
    }

    /**
     * Starts with one selected permission (id 2), so the selected count is 1 before any tap.
     */
    private static ArrayList<ResellPermissionModel> permissions() {
        ArrayList<ResellPermissionModel> list = new ArrayList<>();
        list.add(permission(1, "Change price", 0));
        list.add(permission(2, "Add content", 1));
        return list;
    }

    @Test
    public void typeOneTapTogglesThePermission() {
        ArrayList<ResellPermissionModel> tapped = new ArrayList<>();
        // The listener is a method reference that adds each reported permission to tapped; 1 is
        // the type that allows toggling.
        ResellPermissionAdapter adapter = new ResellPermissionAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(), tapped::add, 1);
        // The list is loaded through updateList after construction; the bound position must index
        // this list.
        adapter.updateList(permissions());
        ResellPermissionAdapter.PermissionViewHolder holder =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binds position 0, the unselected "Change price".
        adapter.onBindViewHolder(holder, 0);

        holder.itemView.performClick();

        assertEquals(1, tapped.size());
        // The tap is reported once and selects "Change price": 1 selected before, plus 1, gives 2.
        assertEquals(2, adapter.getSelectedPermissions().size());
    }

    @Test
    public void otherTypesOnlyReportTheTap() {
        ArrayList<ResellPermissionModel> tapped = new ArrayList<>();
        ResellPermissionAdapter adapter = new ResellPermissionAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(), tapped::add, 0);
        adapter.updateList(permissions());
        ResellPermissionAdapter.PermissionViewHolder holder =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binds position 1, the already selected "Add content", so a read-only tap would show if
        // it cleared the selection.
        adapter.onBindViewHolder(holder, 1);

        holder.itemView.performClick();

        assertEquals(1, tapped.size());
        // In read-only mode the check box is disabled, and the selection stays the single "Add
        // content".
        assertFalse(holder.getCheck().isEnabled());
        assertEquals("Add content", adapter.getSelectedPermissions().get(0).getLabel());
        assertEquals(1, adapter.getSelectedPermissions().size());
    }
}
