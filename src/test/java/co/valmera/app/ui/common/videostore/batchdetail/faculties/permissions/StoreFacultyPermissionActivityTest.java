/*
 * Checks the screen that lists what store faculty may do, as a tutor reaches it. The test logs in
 * as the tutor and opens the screen through the drawer entry of the tutor's home screen. It then
 * checks the heading and the laid-out permission rows: the first row is a "do" entry and the last
 * is a "don't" entry.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** What store faculty may and may not do, from the tutor's drawer: the heading, then every "do" before every "don't". */
@RunWith(RobolectricTestRunner.class)
public class StoreFacultyPermissionActivityTest extends ServedTest {
    @Test
    public void showsDoEntriesBeforeDontEntries() throws InterruptedException {
        // Login comes first because Backend.open reaches the screen through the drawer of the
        // tutor's HomeActivity.
        Backend.loginAs(Backend.TUTOR);
        StoreFacultyPermissionActivity screen = Backend.open(StoreFacultyPermissionActivity.class,
                Backend.fromDrawer(HomeActivity.class, "Store faculty permissions"));
        assertTrue(Shown.text(screen, "Faculty added to a store course can:"));
        // The list is laid out before it is read; without layout, getChildAt returns no row views
        // to check.
        RecyclerView rows = Shown.laidOut(screen.findViewById(R.id.rv_faculty_permission));
        // Three rows: the "do" entry "Add content" at index 0 and the "don't" entry "Delete the
        // course" at index 2, the last row, show the ordering.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(Shown.text(rows.getChildAt(0), "Add content"));
        assertTrue(Shown.text(rows.getChildAt(2), "Delete the course"));
    }
}
