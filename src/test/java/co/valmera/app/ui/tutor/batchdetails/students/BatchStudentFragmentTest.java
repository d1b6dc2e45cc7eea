/*
 * Drives the Students tab of the tutor's batch screen against the served backend. open starts
 * BatchDetailsActivity on the STUDENTS tab and waits until the active list shows a known name.
 * list finds the first RecyclerView in a view tree and is reused by RequestedStudentsActivityTest.
 * The tests make a student inactive through the options sheet and confirm dialog, check the extras
 * that open the join requests, and check that an archived batch reacts to neither action.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The Students tab of the tutor's batch screen (opened on it): active and inactive lists
 * (StudentsFragment each), a student's options, and the way to the join requests.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchStudentFragmentTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Waits in two stages. First it waits for the pager adapter, then for the active list's view
     * to show the given name, so callers get a tab whose rows are already loaded.
     */
    static BatchStudentFragment open(String code, String first) throws Exception {
        BatchDetailsActivity screen = Backend.open(BatchDetailsActivity.class,
                BatchDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), code).putExtra("param_open_tab", "STUDENTS"));
        Backend.await(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Taking the item at the pager's current page yields the Students tab that the
        // param_open_tab extra selected.
        BatchStudentFragment tab = (BatchStudentFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        Backend.await(() -> tab.activeStudentsFragment != null && tab.activeStudentsFragment.getView() != null
                && Shown.text(tab.activeStudentsFragment.getView(), first));
        return tab;
    }

    /**
     * A depth-first search that returns the first RecyclerView in the tree, or null when there is
     * none.
     */
    static androidx.recyclerview.widget.RecyclerView list(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = list(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void listsActiveStudentsAndMakesOneInactive() throws Exception {
        BatchStudentFragment tab = open("PHY12B", "Arjun Mehta");
        assertEquals(2, list(tab.activeStudentsFragment.getView()).getAdapter().getItemCount());

        // Kavya (6601) is built from JSON, so the options sheet is opened directly for her without
        // tapping a row.
        StudentBaseModel kavya = new Gson().fromJson("{\"id\":6601,\"studentId\":6601,\"name\":\"Kavya Iyer\",\"isStudentActive\":1}", StudentBaseModel.class);
        tab.activeStudentsFragment.showStudentOptions(kavya);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // In this sheet the second option is the one that leads to the inactive confirm and the
        // status PUT.
        sheet.findViewById(R.id.tv_option_2).performClick();
        Dialog confirm = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).reduce((a, b) -> b).get();
        confirm.findViewById(R.id.b_dialog_positive).performClick();
        Backend.await(() -> Backend.requests.contains("PUT /v1/tutor/batches/PHY12B/students/6601/status -> 200"));
        // After the PUT succeeds, 6601 must be listed among batch 6701's inactive students.
        assertTrue(server.get("batches", "6701").getAsJsonArray("inactiveStudentIds").toString().contains("6601"));
    }

    @Test
    public void joinRequestsOpenWithTheBatchAndItsPremiumGate() throws Exception {
        BatchStudentFragment tab = open("PHY12B", "Arjun Mehta");
        // The tap on tv_students_type starts RequestedStudentsActivity. It must pass PHY12B's
        // code, the id 6701 and a true premium gate.
        Shown.click(tab.getView().findViewById(R.id.tv_students_type));
        Intent requests = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(RequestedStudentsActivity.class.getName(), requests.getComponent().getClassName());
        assertEquals("PHY12B", requests.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals(6701, requests.getIntExtra("PARAM_BATCH_ID", -1));
        assertTrue(requests.getBooleanExtra("PARAM_IS_BATCH_PREMIUM", false));
    }

    @Test
    public void anArchivedBatchOffersNoStudentActions() throws Exception {
        // CHEM11A is the archived batch, and Kavya Iyer is the name that shows its list has
        // loaded.
        BatchStudentFragment tab = open("CHEM11A", "Kavya Iyer");
        // The dialog count is noted before either tap, so the check below sees only what the taps
        // added.
        int shown = ShadowDialog.getShownDialogs().size();
        StudentBaseModel kavya = new Gson().fromJson("{\"id\":6601,\"studentId\":6601,\"name\":\"Kavya Iyer\",\"isStudentActive\":1}", StudentBaseModel.class);
        tab.activeStudentsFragment.showStudentOptions(kavya);
        Shown.click(tab.getView().findViewById(R.id.tv_students_type));
        Backend.settle(100);
        // Neither the options call nor the join-requests tap may show a dialog or start a screen.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(null, shadowOf(tab.getActivity()).getNextStartedActivity());
    }
}
