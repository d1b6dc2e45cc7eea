/*
 * Opens MultipleSelectionActivity with the selectable list and the already-picked list as
 * parcelable extras and the multi-announcement type. The test clicks rows and the done button,
 * then reads the result Robolectric recorded. batch() builds models with only id, code and name
 * set. The result holds the earlier picks followed by the new one.
 */
package co.valmera.app.ui.common.utils.multipleselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The batch picker of a multi-batch announcement: picks go back to the caller with the list they came from. */
@RunWith(RobolectricTestRunner.class)
public class MultipleSelectionActivityTest {

    private static BatchBaseModel batch(int id, String code, String name) {
        BatchBaseModel b = new BatchBaseModel();
        b.setId(id);
        b.setBatchCode(code);
        b.setName(name);
        return b;
    }

    /**
     * Both lists travel as parcelable extras, so the activity receives copies rather than these
     * objects.
     */
    private static MultipleSelectionActivity open(ArrayList<BatchBaseModel> items, ArrayList<BatchBaseModel> picked) throws InterruptedException {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_selectable_items", items);
        intent.putParcelableArrayListExtra("extra_selected_items", picked);
        intent.putExtra("extra_type", "TYPE_MULTI_ANNOUNCEMENT");
        return Backend.open(MultipleSelectionActivity.class, intent);
    }

    @Test
    public void returnsThePreviousAndTheNewPick() throws InterruptedException {
        ArrayList<BatchBaseModel> items = new ArrayList<>();
        items.add(batch(5001, "MATH10A", "Class 10 Mathematics"));
        items.add(batch(5002, "PHY10A", "Class 10 Physics"));
        ArrayList<BatchBaseModel> picked = new ArrayList<>();
        // A separate object with the same fields as the first item, as a list rebuilt from an
        // earlier result would be.
        picked.add(batch(5001, "MATH10A", "Class 10 Mathematics"));
        MultipleSelectionActivity screen = open(items, picked);

        RecyclerView list = screen.findViewById(R.id.rv_list);
        // The list creates its row views only when laid out. measure(0, 0) asks for an unspecified
        // size, and layout gives a 1000 by 2000 area, so both rows exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1 is the second row, Physics, the one not yet picked.
        assertEquals("Class 10 Physics", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
        list.getChildAt(1).performClick();
        // After a pick, the button shows the "done" text.
        assertEquals(screen.getString(R.string.done), ((TextView) screen.findViewById(R.id.btn_create_batch_announcement)).getText().toString());
        screen.findViewById(R.id.btn_create_batch_announcement).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<BatchBaseModel> back = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("extra_selected_items");
        // Two items: MATH10A from the earlier pick, then PHY10A from this one, in that order.
        assertEquals(2, back.size());
        assertEquals("PHY10A", back.get(1).getBatchCode());
    }

    @Test
    public void nothingToPickShowsTheEmptyView() throws InterruptedException {
        // With nothing to pick, the empty view shows and the done row is hidden.
        MultipleSelectionActivity screen = open(new ArrayList<>(), new ArrayList<>());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_chat).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_btn_done).getVisibility());
    }
}
