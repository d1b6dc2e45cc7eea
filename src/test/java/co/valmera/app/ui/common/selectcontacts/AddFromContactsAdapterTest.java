/*
 * Unit tests of the contacts adapter inside a bare `RecyclerView` that is measured and laid out by
 * hand. Row taps go through each row's click view. After every tap the main looper is idled and
 * the list re-laid out, so rebound rows reflect the new selection. Selection is read back through
 * `getSelectedContacts`, a map keyed by mobile. The search tests run the adapter's filter and poll
 * the main looper until its completion callback fires.
 */
package co.valmera.app.ui.common.selectcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import co.valmera.app.data.model.contact.ContactModel;

/**
 * Selection by tapping rows (single or multiple, keyed by mobile) and the name-or-number search.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFromContactsAdapterTest {
    @Before
    public void tapsOpen() {
        // Re-enables taps before each test, so a tap blocked by an earlier test does not leak in.
        co.valmera.testing.Shown.reopenTaps();
    }


    /**
     * Only name and mobile are set, which is all that selection and search look at here.
     */
    private static ContactModel contact(String name, String mobile) {
        ContactModel contact = new ContactModel();
        contact.setName(name);
        contact.setMobile(mobile);
        return contact;
    }

    /**
     * Bilal Khan and B. Khan share one mobile, so selection keyed by mobile sees them as one
     * entry.
     */
    private static ArrayList<ContactModel> contacts() {
        return new ArrayList<>(Arrays.asList(contact("Asha Rao", "98450 11111"),
                contact("Bilal Khan", "98450 22222"), contact("B. Khan", "98450 22222")));
    }

    /**
     * The list has a fixed 1080×1920 size, large enough for all three rows to be bound and
     * reachable by position.
     */
    private static RecyclerView list(AddFromContactsAdapter adapter) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        layout(recyclerView);
        return recyclerView;
    }

    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
    }

    /**
     * The cast assumes the row at `position` is bound; it is null if that row is not laid out.
     */
    private static AddFromContactsAdapter.AddFromContactsViewHolder row(RecyclerView recyclerView, int position) {
        return (AddFromContactsAdapter.AddFromContactsViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * After the click, idling runs any posted updates, and the second layout rebinds rows so their
     * checkboxes match the selection.
     */
    private static void tap(RecyclerView recyclerView, int position) {
        row(recyclerView, position).layout_add_from_contacts.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(recyclerView);
    }

    @Test
    public void multiSelectTogglesAndKeysByMobile() {
        // The last argument is false for multiple selection and true, in the next test, for single
        // selection.
        AddFromContactsAdapter adapter = new AddFromContactsAdapter(RuntimeEnvironment.getApplication(), contacts(), false);
        RecyclerView recyclerView = list(adapter);
        // Only the last row of the three is expected to show the footer.
        assertEquals(View.GONE, row(recyclerView, 0).common_layout_footer.getVisibility());
        assertEquals(View.VISIBLE, row(recyclerView, 2).common_layout_footer.getVisibility());

        tap(recyclerView, 0);
        tap(recyclerView, 1);
        tap(recyclerView, 2);
        // Three rows are tapped, but rows 1 and 2 share a mobile, so the map holds two entries.
        // Under the shared key it still holds row 1's object, and row 2 shows checked because its
        // mobile is selected.
        assertEquals(2, adapter.getSelectedContacts().size());
        assertSame(adapter.contacts.get(1), adapter.getSelectedContacts().get("98450 22222"));
        assertTrue(row(recyclerView, 2).cb_contact_select.isChecked());

        // A second tap on row 0 removes its mobile from the map and unchecks the row.
        tap(recyclerView, 0);
        assertFalse(adapter.getSelectedContacts().containsKey("98450 11111"));
        assertFalse(row(recyclerView, 0).cb_contact_select.isChecked());
    }

    @Test
    public void singleSelectKeepsOnlyTheLastTapped() {
        AddFromContactsAdapter adapter = new AddFromContactsAdapter(RuntimeEnvironment.getApplication(), contacts(), true);
        RecyclerView recyclerView = list(adapter);

        // In single mode, tapping row 1 replaces row 0's selection, leaving one entry and one
        // checked row.
        tap(recyclerView, 0);
        tap(recyclerView, 1);
        assertEquals(1, adapter.getSelectedContacts().size());
        assertTrue(adapter.getSelectedContacts().containsKey("98450 22222"));
        assertFalse(row(recyclerView, 0).cb_contact_select.isChecked());
        assertTrue(row(recyclerView, 1).cb_contact_select.isChecked());
    }

    @Test
    public void searchMatchesNameOrNumberAndEmptyQueryRestores() throws InterruptedException {
        AddFromContactsAdapter adapter = new AddFromContactsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), false);
        // Contacts are loaded through `updateContacts` rather than the constructor, so search runs
        // over the updated list.
        adapter.updateContacts(contacts());

        // "khan" matches both Khans regardless of case; "11111" matches Asha Rao by number, and an
        // empty query brings back all three.
        filter(adapter, "khan");
        assertEquals(2, adapter.getItemCount());
        filter(adapter, "11111");
        assertEquals(1, adapter.getItemCount());
        assertEquals("Asha Rao", adapter.contacts.get(0).getName());
        filter(adapter, "");
        assertEquals(3, adapter.getItemCount());
    }

    private static void filter(AddFromContactsAdapter adapter, String query) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // The filter work runs off the main thread and publishes on the main looper; the
        // completion callback sets `done`.
        adapter.getFilter().filter(query, count -> done.set(true));
        // Polls for at most 250 × 20 ms, about five seconds, idling the main looper each time so
        // the published result lands.
        for (int i = 0; i < 250 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails if the filter never completed within that time.
        assertTrue(done.get());
    }
}
