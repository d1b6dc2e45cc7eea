/*
 * Covers the student picker opened from the wizard's first step. One test walks the full round
 * trip: the type step starts the picker with the batch code, and the picker loads the batch's
 * students and refuses Done with nobody picked. It then returns the picked ids and first name, and
 * the wizard shows the count and carries both ids and an SMS charge into the created class test.
 * The other two tests open the picker directly with extras, to check select-all with an exclusion
 * and a search that narrows the list. The Before step reopens the click debounce that every tap
 * relies on.
 */
package co.valmera.app.ui.tutor.createtest.assignTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragmentTest;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.testing.Shown;

/** Picking the students of a new test, opened from the wizard's first step; the pick goes back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AssignTestToStudentsActivityTest extends ServedTest {
    @org.junit.Before
    public void debounceOpen() throws Exception {
        // ButterKnife lets one click through per frame; a test that ends before the frame leaves it shut
        java.lang.reflect.Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The flag is read and written by reflection, so access checks are lifted first.
        open.setAccessible(true);
        // The field is static, so the receiver passed is null.
        open.setBoolean(null, true);
    }

    /**
     * Returns the text the screen last showed: its snackbar when one exists, else the latest
     * toast, so an assertion holds whichever of the two the screen used.
     */
    private static String message(Activity screen) {
        co.valmera.app.ui.base.BaseActivity base = (co.valmera.app.ui.base.BaseActivity) screen;
        if (base.snackbar != null) return ((TextView) base.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void picksTwoStudentsAndTheWizardCountsThem() throws Exception {
        BatchDetailsTestsFragment tab = BatchDetailsTestsFragmentTest.tutorTab();
        tab.onAddTestClicked();
        CreateTestActivity wizard = Backend.open(CreateTestActivity.class, shadowOf(tab.requireActivity()).getNextStartedActivity());
        TestTypeFragment type = (TestTypeFragment) wizard.getSupportFragmentManager().findFragmentByTag(TestTypeFragment.TAG);
        Backend.settle(100);
        type.requireView().findViewById(R.id.iv_students_test).performClick();
        Backend.settle(30);
        ShadowActivity.IntentForResult asked = shadowOf(wizard).getNextStartedActivityForResult();
        while (!AssignTestToStudentsActivity.class.getName().equals(asked.intent.getComponent().getClassName())) asked = shadowOf(wizard).getNextStartedActivityForResult();
        // The picker learns which batch to list from this extra.
        assertEquals("MATH10A", asked.intent.getStringExtra("PARAM_BATCH_CODE"));

        AssignTestToStudentsActivity screen = Backend.open(AssignTestToStudentsActivity.class, asked.intent);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Rows are read only once all three students are bound.
        Backend.await(() -> list.getChildCount() == 3);
        assertEquals("Arjun Mehta", ((TextView) list.getChildAt(0).findViewById(R.id.tv_student_name)).getText().toString());
        // Prefix and suffix are matched apart, so a query string between the path and the status
        // still counts.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/batches/MATH10A/students") && l.endsWith("200")));

        screen.findViewById(R.id.b_done).performClick(); // nobody picked yet
        Backend.settle(50);
        assertEquals(screen.getString(R.string.please_select_student), message(screen));
        assertFalse(screen.isFinishing());

        // Rows 1 and 2 are tapped, and the later row's checkbox confirms that a tap toggles
        // selection.
        list.getChildAt(1).performClick();
        Backend.settle(30);
        list.getChildAt(2).performClick();
        Backend.settle(30);
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.cb_student)).isChecked());
        screen.findViewById(R.id.b_done).performClick();
        Backend.settle(30);
        assertTrue(screen.isFinishing());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<Integer> ids = new ArrayList<>(picked.getIntegerArrayListExtra("PARAM_SELECTED_IDS"));
        // The extra fixes no order, so the ids are sorted before comparing.
        ids.sort(null);
        assertEquals(List.of(2002, 2003), ids);
        assertEquals("Priya Sharma", picked.getStringExtra("FIRST_SELECTED_STUDENT"));

        // The picked intent goes back as the answer to the wizard's own request, which is how the
        // type step learns the count.
        shadowOf(wizard).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        Backend.settle(50);
        // The label comes from the plural resource for 2, so it follows the locale's quantity
        // rules.
        assertEquals(wizard.getResources().getQuantityString(R.plurals.student, 2, 2),
                ((TextView) type.requireView().findViewById(R.id.tv_student_test_1)).getText().toString());

        // the class test goes to the server with the two students, its SMS to them alone
        type.requireView().findViewById(R.id.classTest).performClick();
        Backend.settle(30);
        ((android.widget.EditText) type.requireView().findViewById(R.id.et_name)).setText("Polynomials Retest");
        Shown.click(type.requireView().findViewById(R.id.b_done));
        Backend.settle(100);
        TestTimingsFragment timings = (TestTimingsFragment) wizard.getSupportFragmentManager().findFragmentByTag(TestTimingsFragment.TAG);
        // For the date and then the time, each label opens a picker dialog whose default is
        // accepted with its positive button.
        for (int label : new int[]{R.id.tv_select_date, R.id.tv_select_time}) {
            Shown.click(timings.requireView().findViewById(label));
            Backend.settle(50);
            // Only a dialog fragment that is showing is confirmed, so an earlier, dismissed picker
            // is passed over.
            for (androidx.fragment.app.Fragment f : timings.getChildFragmentManager().getFragments())
                if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing())
                    ((android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) f).getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            Backend.settle(50);
        }
        Backend.smsBought(server, 50); // its SMS box ticked, 50 SMS units bought: one unit to each of the two
        timings.cb_send_sms_test.setChecked(true);
        Shown.click(timings.requireView().findViewById(R.id.b_done));
        Backend.await(wizard::isFinishing);
        int id = ((co.valmera.app.data.model.base.TestBaseModel) shadowOf(wizard).getResultIntent().getParcelableExtra("param_test")).getBatchTestId();
        com.google.gson.JsonObject created = server.get("batchTests", String.valueOf(id));
        assertEquals("Polynomials Retest", created.get("testName").getAsString());
        // The stored order of the ids is not fixed, so the reversed form is mapped onto the sorted
        // one and either order passes.
        assertEquals("[2002,2003]", created.get("selectedIds").toString().replace("[2003,2002]", "[2002,2003]"));
        // 50 units less one for each of the two students leaves 48.
        co.valmera.app.ui.tutor.home.HomeActivityTest.assertSms("2", "48 left");
    }

    @Test
    public void selectAllKeepsExclusions() throws Exception {
        // The picker is opened without the wizard, so a tutor session is set up first.
        Backend.loginAs(Backend.TUTOR);
        // Select-all is passed as the int 1, with 2003 listed as excluded.
        AssignTestToStudentsActivity screen = Backend.open(AssignTestToStudentsActivity.class, new Intent()
                .putExtra("PARAM_BATCH_CODE", "MATH10A").putExtra("PARAM_IS_ALL_SELECTED", 1)
                .putIntegerArrayListExtra("PARAM_UNSELECTED_IDS", new ArrayList<>(List.of(2003))));
        RecyclerView list = screen.findViewById(R.id.rv_list);
        Backend.await(() -> list.getChildCount() == 3);
        // Select-all ticks the first row, while the excluded 2003 in the third row stays unticked.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_student)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.cb_student)).isChecked());
        screen.findViewById(R.id.b_done).performClick();
        Backend.settle(30);
        Intent picked = shadowOf(screen).getResultIntent();
        // The result reports select-all as a count plus exclusions: for example, three students
        // less the one excluded id gives the 2 picked.
        assertEquals(2, picked.getIntExtra("PARAM_STUDENT_COUNT", -1) - picked.getIntegerArrayListExtra("PARAM_UNSELECTED_IDS").size());
        // The first selected name skips the excluded row and is row 0's.
        assertEquals("Arjun Mehta", picked.getStringExtra("FIRST_SELECTED_STUDENT"));
    }

    @Test
    public void searchShowsOnlyTheMatchingStudents() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        AssignTestToStudentsActivity screen = Backend.open(AssignTestToStudentsActivity.class, new Intent().putExtra("PARAM_BATCH_CODE", "MATH10A"));
        RecyclerView list = screen.findViewById(R.id.rv_list);
        Backend.await(() -> list.getChildCount() == 3);
        // The log size before typing marks where the search's own requests start.
        int before = Backend.requests.size();
        ((androidx.appcompat.widget.SearchView) screen.findViewById(R.id.search_view)).setQuery("sharma", false);
        // Setting the query without submitting it must narrow the list to one row.
        Backend.await(() -> list.getChildCount() == 1);
        assertEquals("Priya Sharma", ((TextView) list.getChildAt(0).findViewById(R.id.tv_student_name)).getText().toString());
        // Only lines logged after the query count, so the student list must have been fetched
        // again for it.
        assertTrue(Backend.requests.subList(before, Backend.requests.size()).stream().anyMatch(l -> l.startsWith("GET /v1/batches/MATH10A/students -> 200")));
    }
}
