/*
 * Checks SelectableItemsAdapter's text filter and its restoring of earlier picks by id, using
 * three NameId items built fresh for each test.
 */
package lib.app.core.ui.feature.batch.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.Selectable;

@RunWith(RobolectricTestRunner.class)
public class SelectableItemsAdapterTest {

    /**
     * A new list per call, since the adapter marks the items themselves as selected.
     */
    private static ArrayList<Selectable> items() {
        ArrayList<Selectable> items = new ArrayList<>();
        items.add(new NameId(1, "Class 10 Mathematics"));
        items.add(new NameId(2, "Class 9 Science"));
        items.add(new NameId(3, "Class 10 Physics"));
        return items;
    }

    @Test
    public void filterKeepsItemsWhoseNameContainsTheQuery() {
        SelectableItemsAdapter adapter = new SelectableItemsAdapter(items());
        // The lowercase query matches the two names starting with Class 10, so matching ignores
        // case.
        adapter.filter("class 10");
        assertEquals(2, adapter.getItemCount());
        adapter.filter("");
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void earlierPicksAreMatchedByIdAndReported() {
        ArrayList<Selectable> items = items();
        SelectableItemsAdapter adapter = new SelectableItemsAdapter(items);
        final int[] count = {-1};
        adapter.setSelectionListener(selected -> count[0] = selected);
        // A separate NameId with id 2 still selects list item 2; the listener gets count 1 and the
        // map key is the string 2.
        adapter.setSelectedItems(Collections.singletonList(new NameId(2, "Class 9 Science")));
        assertEquals(1, count[0]);
        assertTrue(adapter.getSelectedItemsMap().containsKey("2"));
        assertTrue(items.get(1).isSelected());
    }
}
