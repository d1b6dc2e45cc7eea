/*
 * Checks RecipientAdapter's filtering, select-all and radio behaviour on RecipientModel rows, with
 * a listener that logs each report as a string so the order and content of calls can be compared.
 * The radio test inflates and binds real view holders so clicks go through the adapter's own
 * handlers.
 */
package shared.app.core.ui.common.notifications.create.recipients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valmera.app.data.model.notifications.RecipientModel;

/**
 * Search narrows the rows and select-all acts on the shown rows only; with radio rows, ticking one
 * unticks the one ticked before and tells the listener of both.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipientAdapterTest {

    private static RecipientModel recipient(String name, int value, String type) {
        RecipientModel model = new RecipientModel(name, value);
        model.setType(type);
        return model;
    }

    @Test
    public void selectAllActsOnTheFilteredRows() {
        Context context = RuntimeEnvironment.getApplication();
        RecipientModel maths = recipient("Class 10 Maths", 1, null);
        RecipientModel science = recipient("Class 10 Science", 2, null);
        RecipientModel physics = recipient("Physics Crash", 3, null);
        List<String> told = new ArrayList<>();
        // Each report is logged as name:selected:isFromSearch.
        RecipientAdapter adapter = new RecipientAdapter(context, new ArrayList<>(Arrays.asList(maths, science, physics)),
                (recipient, isFromSearch) -> told.add(recipient.getName() + ":" + recipient.isSelected() + ":" + isFromSearch));

        // The lowercase query keeps the two Class 10 rows.
        adapter.filter("class 10");
        assertEquals(2, adapter.getFilteredList().size());
        // Argument 1 ticks the two shown rows; Physics, filtered out, is left alone, and each
        // ticked row is reported with isFromSearch true.
        adapter.updateSelectAll(1);

        assertTrue(adapter.areAllSelected());
        assertTrue(maths.isSelected() && science.isSelected());
        assertFalse(physics.isSelected());
        assertEquals(Arrays.asList("Class 10 Maths:true:true", "Class 10 Science:true:true"), told);

        // A null query brings back all three rows; Physics is still unticked, so not all are
        // selected.
        adapter.filter(null);
        assertFalse(adapter.areAllSelected());
    }

    @Test
    public void radioRowsKeepOneChoice() {
        Context context = RuntimeEnvironment.getApplication();
        RecipientModel first = recipient("Batch A", 1, "radio");
        RecipientModel second = recipient("Batch B", 2, "radio");
        List<String> told = new ArrayList<>();
        RecipientAdapter adapter = new RecipientAdapter(context, new ArrayList<>(Arrays.asList(first, second)),
                (recipient, isFromSearch) -> told.add(recipient.getName() + ":" + recipient.isSelected()));
        FrameLayout parent = new FrameLayout(context);
        // Both holders are bound so each row's click reaches the adapter.
        RecipientAdapter.ViewHolder holder0 = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder0, 0);
        RecipientAdapter.ViewHolder holder1 = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder1, 1);

        holder0.itemView.performClick();
        // Clicking Batch B reports Batch A unticked before Batch B ticked, which follows Batch A's
        // own tick in the expected list below.
        holder1.itemView.performClick();

        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
        assertEquals(Arrays.asList("Batch A:true", "Batch A:false", "Batch B:true"), told);
    }
}
