/*
 * Drives adding students to a batch from the device's contacts, against the served backend. A stub
 * ContentProvider, registered under the contacts authority, always returns the same two rows.
 * Setup also grants READ_CONTACTS. open() starts the screen with the batch code extra and returns
 * once the second contact is shown. One test picks both contacts and checks the POST, the result
 * code and the server's students; the other presses done with nothing chosen and checks that the
 * screen stays open.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Meera adds students to PHY12B from the phone's contacts (the picker stays open after its setup). */
@RunWith(RobolectricTestRunner.class)
public class AddStudentFromContactsActivityTest extends ServedTest {
    /** The phone's contacts: two people. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same two rows, whatever URI, projection, selection or sort order is
         * passed; the columns are the display name and the phone number.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"Aman Verma", "98765 06921"});
            c.addRow(new Object[]{"Neha Joshi", "98765 06922"});
            return c;
        }
        /**
         * getType, insert, delete and update do nothing, because only reads go through this
         * provider.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The permission is granted before any screen opens, so the picker can read contacts
        // during its own setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY makes the screen's contact queries reach
        // Contacts.query.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    private static AddStudentFromContactsActivity open() throws Exception {
        // as the batch overview / settings start it for students
        AddStudentFromContactsActivity screen = Backend.open(AddStudentFromContactsActivity.class,
                new Intent().putExtra("PARAM_BATCH_CODE", "PHY12B"));
        // The second row's name being shown means both stub rows are loaded before a test touches
        // the list.
        Backend.await(() -> Shown.text(screen, "Neha Joshi"));
        return screen;
    }

    private static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.rv_contacts);
    }

    @Test
    public void addsTheChosenContactsToTheBatch() throws Exception {
        AddStudentFromContactsActivity screen = open();
        assertFalse(screen.isFinishing());
        assertEquals(2, rows(screen).getAdapter().getItemCount());
        // Children 0 and 1 are the two stub contacts; clicking each row's layout selects that
        // contact.
        Shown.click(rows(screen).getChildAt(0).findViewById(R.id.layout_add_from_contacts));
        Shown.click(rows(screen).getChildAt(1).findViewById(R.id.layout_add_from_contacts));
        Shown.click(screen.findViewById(R.id.fab_done));
        // This exact request line must be recorded, so the POST has to reach the server and get a
        // 200 before the screen's finish is checked.
        Backend.await(() -> Backend.requests.contains("POST /v1/batches/PHY12B/students -> 200"));
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The batch record is read by its server id, and its student id array is turned into a
        // string for containment checks.
        String members = server.get("batches", "6701").getAsJsonArray("studentIds").toString();
        // Each of the two contacts must now be a student whose id appears in the batch's member
        // list.
        assertTrue(server.list("students").stream().filter(s -> s.get("name").getAsString().equals("Neha Joshi")
                || s.get("name").getAsString().equals("Aman Verma")).allMatch(s -> members.contains(s.get("id").getAsString())));
        // Mobiles are stored without the space: "98765 06921" becomes "9876506921", which starts
        // with "987650692". A count of exactly two means both contacts were saved and neither was
        // saved twice.
        assertEquals(2, server.list("students").stream().filter(s -> s.get("mobile").getAsString().startsWith("987650692")
                && s.get("name").getAsString().matches("Neha Joshi|Aman Verma")).count());
    }

    @Test
    public void doneWithNothingChosenAsksForAContact() throws Exception {
        AddStudentFromContactsActivity screen = open();
        Shown.click(screen.findViewById(R.id.fab_done));
        // With nothing selected, done only shows this toast and leaves the screen open.
        assertEquals(screen.getString(R.string.select_contacts_first), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The picker fragment is found by its TAG to confirm that pressing done left its selection
        // empty.
        SelectContactsFragment picker = (SelectContactsFragment) screen.getSupportFragmentManager().findFragmentByTag(SelectContactsFragment.TAG);
        assertTrue(picker.adapter.getSelectedContacts().isEmpty());
    }
}
