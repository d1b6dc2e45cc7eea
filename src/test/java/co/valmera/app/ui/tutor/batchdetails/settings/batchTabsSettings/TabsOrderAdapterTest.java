/*
 * Unit-checks TabsOrderAdapter on plain in-memory models, with no server involved. The tab helper
 * builds models with only an id and a label, and labels joins the adapter's current order into one
 * string so a whole order can be compared in one assert. The first test traces moves in both
 * directions. The second binds one row and checks that the switch writes the active flag back into
 * the model.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel;

/**
 * Dragging a tab moves it and shifts the ones between; its switch shows or hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsOrderAdapterTest {

    /**
     * The active flag is never set here, which the second test relies on to see how an unset flag
     * is shown.
     */
    private static BatchTabsModel tab(int tabId, String label) {
        BatchTabsModel tab = new BatchTabsModel();
        tab.setTabId(tabId);
        tab.setLabel(label);
        return tab;
    }

    /**
     * The labels are joined with spaces, and trim removes the trailing one. For example, three
     * tabs give "A B C".
     */
    private static String labels(TabsOrderAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (BatchTabsModel tab : adapter.getItems()) {
            out.append(tab.getLabel()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void movingDownAndUpShiftsTheTabsBetween() {
        ArrayList<BatchTabsModel> tabs = new ArrayList<>();
        tabs.add(tab(1, "Overview"));
        tabs.add(tab(2, "Announcements"));
        tabs.add(tab(3, "Tests"));
        tabs.add(tab(4, "Attendance"));
        TabsOrderAdapter adapter = new TabsOrderAdapter(RuntimeEnvironment.getApplication(), tabs);

        // Worked move: [Overview, Announcements, Tests, Attendance]. Taking Overview out of index
        // 0 and putting it back at index 2 shifts Announcements and Tests up by one.
        adapter.moveItem(0, 2);
        assertEquals("Announcements Tests Overview Attendance", labels(adapter));

        // Moving up works the same way: Attendance goes from index 3 to 0, and the three tabs
        // before it shift down by one.
        adapter.moveItem(3, 0);
        assertEquals("Attendance Announcements Tests Overview", labels(adapter));
    }

    @Test
    public void unsetFlagShowsAsOnAndSwitchingOffHidesTheTab() {
        ArrayList<BatchTabsModel> tabs = new ArrayList<>();
        tabs.add(tab(5, "Tests"));
        TabsOrderAdapter adapter = new TabsOrderAdapter(RuntimeEnvironment.getApplication(), tabs);
        // A bare FrameLayout is enough to act as the parent. View type 0 is passed as is.
        TabsOrderAdapter.TabViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);

        // A tab whose active flag was never set must show its switch as on.
        assertEquals(true, holder.getActive().isChecked());
        holder.getActive().setChecked(false);
        // The check reads the caller's own list, so the switch must have changed the same model
        // object that was passed to the adapter.
        assertEquals(Integer.valueOf(0), tabs.get(0).isActive());
    }
}
