/*
 * Tests the contact picker fragment in a minimal host activity. A fake provider registered under
 * the contacts authority supplies two people, and READ_CONTACTS is granted before any screen
 * opens. The host commits the fragment at creation and only records what the fragment passes to
 * `onContactsSelected`. One test waits for the list to load, checks it is sorted by name, and
 * picks a contact through its row and the Done button; the other presses Done with nothing picked
 * and expects a toast.
 */
package co.valmera.app.ui.common.selectcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The contact picker reading the device's contacts provider (READ_CONTACTS granted): the contacts
 * show sorted by name, a tapped one is handed to the host; Done with none picked shows the code's
 * message. The host here only records what the fragment hands it (the app's hosts finish on the
 * fragment's set-up call, see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsFragmentTest extends ServedTest {
    /** The phone's contacts: two people, one number each. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same two rows whatever projection, selection or sort order is
            // asked for. The rows come Ravi first, so the name-sorted order the test checks is the
            // fragment's own.
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            rows.addRow(new Object[]{"Ravi Kumar", "98765 43210"});
            rows.addRow(new Object[]{"Anita Rao", "91234 56789"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are no-ops; the fragment only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A host that keeps what the fragment reports. */
    public static class Host extends BaseActivity implements SelectContactsFragment.OnFragmentInteractionListener {
        /**
         * Stays null until the fragment reports a selection, which lets the refusal test check
         * that nothing was handed over.
         */
        ArrayList<ContactModel> picked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The frame takes `R.id.frame_layout` so the replace transaction has a container to
            // attach to.
            frame.setId(R.id.frame_layout);
            setContentView(frame);
            // `commitNow` attaches the fragment synchronously, so `open` can find it by tag as
            // soon as the activity exists.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, SelectContactsFragment.newInstance(true), SelectContactsFragment.TAG).commitNow();
        }

        @Override
        public void onContactsSelected(ArrayList<ContactModel> contactList) {
            picked = contactList;
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public ActivityComponent getViewModel() {
            // Returns null; this host is not expected to need a view model.
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs as the tutor login.
        Backend.loginAs(Backend.TUTOR);
        // ButterKnife ignores clicks until a posted runnable re-enables them; a test's reset looper can drop it
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Granted before the fragment starts, so the fragment reads the provider instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the fake provider under the contacts authority, so the fragment's resolver
        // queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    private static SelectContactsFragment open(Host host) throws InterruptedException {
        SelectContactsFragment picker = (SelectContactsFragment) host.getSupportFragmentManager().findFragmentByTag(SelectContactsFragment.TAG);
        // Contacts load asynchronously; two adapter items mean both provider rows arrived.
        Backend.await(() -> picker.rv_contacts.getAdapter().getItemCount() == 2);
        return picker;
    }

    @Test
    public void picksAPhoneContact() throws InterruptedException {
        Host host = Backend.open(Host.class, new android.content.Intent());
        SelectContactsFragment picker = open(host);
        // After sorting by name, Anita Rao comes first and Ravi Kumar second.
        assertEquals("Anita Rao", picker.contactList.get(0).getName());
        assertEquals(View.VISIBLE, picker.rv_contacts.getVisibility());

        RecyclerView list = picker.rv_contacts;
        // The list is laid out by hand, so its row children exist for the click below.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        // The row at index 1 is Ravi Kumar, whose number the host should receive.
        list.getChildAt(1).findViewById(R.id.layout_add_from_contacts).performClick();
        Backend.settle(50);
        // Done hands the selection to the host synchronously, so `picked` can be checked at once.
        picker.fab_done.performClick();
        assertEquals(1, host.picked.size());
        assertEquals("98765 43210", host.picked.get(0).getMobile());
    }

    @Test
    public void doneWithNoneIsRefused() throws InterruptedException {
        Host host = Backend.open(Host.class, new android.content.Intent());
        SelectContactsFragment picker = open(host);
        picker.fab_done.performClick();
        // With nothing picked, Done only toasts `select_contacts_first` and never calls
        // `onContactsSelected`.
        assertEquals(host.getString(R.string.select_contacts_first), ShadowToast.getTextOfLatestToast());
        assertNull(host.picked);
    }
}
