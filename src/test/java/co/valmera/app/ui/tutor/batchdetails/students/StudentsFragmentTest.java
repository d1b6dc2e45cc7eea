/*
 * Checks that a batch's inactive-students sub-tab loads nothing until its page is selected, and
 * then lists only inactive students. Each case logs in as the tutor and opens the batch's students
 * tab through BatchStudentFragmentTest.open. It then moves the pager to page 1 and checks the
 * inactive list's rows.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The Inactive sub-tab of PHY12B's Students tab: fetched when first selected. */
@RunWith(RobolectricTestRunner.class)
public class StudentsFragmentTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void theInactiveTabListsTheBatchsInactiveStudents() throws Exception {
        BatchStudentFragment tab = BatchStudentFragmentTest.open("PHY12B", "Arjun Mehta");
        StudentsFragment inactive = tab.inactiveStudentsFragment;
        // Before the page is selected, the inactive list must report no data, so a load that
        // starts when the fragment is created fails this check.
        assertFalse(inactive.isDataLoaded());
        tab.viewPager.setCurrentItem(1);
        // getView can still be null just after the page switch, so the condition checks it before
        // searching for the name.
        Backend.await(() -> inactive.getView() != null && Shown.text(inactive.getView(), "Rohan Das"));
        assertEquals(1, BatchStudentFragmentTest.list(inactive.getView()).getAdapter().getItemCount());
        assertFalse(Shown.text(inactive.getView(), "Arjun Mehta"));
    }
}
