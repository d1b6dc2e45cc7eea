/*
 * Tests editing a batch test in UpdateTestActivity, reached from the tests tab through the
 * performance screen's edit option. The editor shows TestTypeFragment and then
 * TestTimingsFragment. Each step's done button is clicked in turn, and the date and time picker
 * dialogs are confirmed with their positive buttons. rename is public and static so other tests
 * can reuse the whole flow. The online-test case checks that the attempts count may not drop below
 * the stored value and that the server keeps the new one.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragmentTest;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** Editing a class test as its performance screen opens the editor: renamed, re-timed, saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class UpdateTestActivityTest extends ServedTest {
    /**
     * The field is static, so setBoolean takes null as its target. This runs before every test so
     * that test's first click is never swallowed.
     */
    @org.junit.Before
    public void debounceOpen() throws Exception {
        // ButterKnife lets one click through per frame; a test that ends before the frame leaves it shut
        java.lang.reflect.Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        open.setAccessible(true);
        open.setBoolean(null, true);
    }

    /**
     * Settles first so the picker's dialog fragment is showing, clicks its positive button, then
     * settles again so the fragment's listener can apply the choice.
     */
    private static void pick(Fragment host, String tag) throws Exception {
        Backend.settle(50);
        ((AlertDialog) ((DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
    }

    /** The class test 9102 from the tests tab (its owner premium: her plan, set by the test). */
    @Test
    public void aClassTestIsRenamedAndSaved() throws Exception {
        // Marks the owner premium, since only premium owners can edit their tests.
        JsonObject owner = new JsonObject();
        owner.addProperty("premiumStatus", 1);
        server.update("tutorPremium", "5901", owner);
        BatchDetailsTestsFragment tab = BatchDetailsTestsFragmentTest.tutorTab();
        tab.rv_tests.getChildAt(1).performClick(); // the class test 9102
        TestPerformanceActivity performance = Backend.open(TestPerformanceActivity.class, shadowOf(tab.requireActivity()).getNextStartedActivity());
        Backend.settle(300);
        Backend.smsBought(server, 50); // its SMS box ticked, 50 SMS units bought: one unit to each of its three students
        rename(performance, "Triangles Retest", true);
        // The server's record for 9102 carries the new name, and the request log shows its PUT
        // returned 200.
        assertEquals("Triangles Retest", server.get("batchTests", "9102").get("testName").getAsString());
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/batch-tests/9102 -> 200")));
        // 50 units bought, minus one SMS to each of the three students, leaves 3 sent and 47 left.
        co.valmera.app.ui.tutor.home.HomeActivityTest.assertSms("3", "47 left");
    }

    /** The performance screen's edit: a class test renamed (a too short name refused first), its date and time kept, saved (with its SMS box ticked if sms). */
    public static void rename(TestPerformanceActivity performance, String newName, boolean sms) throws Exception {
        // The menu item is dispatched directly; the started intent must target the editor.
        performance.onOptionsItemSelected(new RoboMenuItem(R.id.option_edit));
        Intent caller = shadowOf(performance).getNextStartedActivity();
        assertEquals(UpdateTestActivity.class.getName(), caller.getComponent().getClassName());

        UpdateTestActivity editor = Backend.open(UpdateTestActivity.class, caller);
        // Still running right after opening, so the editor accepted the caller's intent.
        assertFalse(editor.isFinishing());
        TestTypeFragment type = (TestTypeFragment) editor.getSupportFragmentManager().findFragmentByTag(TestTypeFragment.TAG);
        // Falls back to scanning every fragment when the tag lookup finds none.
        if (type == null) for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof TestTypeFragment) type = (TestTypeFragment) f;
        assertFalse(type.requireView().findViewById(R.id.onlineTest).isEnabled()); // the type stays as it is
        EditText name = type.requireView().findViewById(R.id.et_name);
        // "Tri" is refused with the name alert, and the flow stays on the type step.
        name.setText("Tri");
        type.requireView().findViewById(R.id.b_done).performClick();
        Backend.settle(30);
        assertEquals(editor.getString(R.string.enter_test_name_alert), ShadowToast.getTextOfLatestToast());
        name.setText(newName);
        type.requireView().findViewById(R.id.b_done).performClick();
        // A longer settle lets the editor move on to the timings step.
        Backend.settle(100);

        TestTimingsFragment timings = null;
        // Scans every fragment, so if more than one matches, the last TestTimingsFragment found is
        // used.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof TestTimingsFragment) timings = (TestTimingsFragment) f;
        TextView date = timings.requireView().findViewById(R.id.tv_select_date);
        // The label still shows the placeholder only when no date is stored. Only then is the
        // picker opened, so a stored date and time are kept.
        if (date.getText().toString().equals(editor.getString(R.string.select_date))) {
            date.performClick();
        Backend.settle(30);
            pick(timings, "DatePickerFragment");
        }
        TextView time = timings.requireView().findViewById(R.id.tv_select_time);
        if (time.getText().toString().equals(editor.getString(R.string.select_time))) {
            time.performClick();
        Backend.settle(30);
            pick(timings, "TimePickerFragment");
        }
        // The SMS box is ticked directly on the checkbox, only when the caller asks for it.
        if (sms) timings.cb_send_sms_test.setChecked(true);
        timings.requireView().findViewById(R.id.b_done).performClick();
        Backend.settle(30);
        Backend.await(editor::isFinishing);
        // Waits for the editor to finish, then checks it finished with result code 5022.
        assertEquals(5022, shadowOf(editor).getResultCode());
    }

    @Test
    public void anOnlineTestIsRetimedAndItsAttemptsMayOnlyGrow() throws Exception {
        JsonObject owner = new JsonObject();
        owner.addProperty("premiumStatus", 1);
        server.update("tutorPremium", "5901", owner);
        JsonObject attempts = new JsonObject();
        attempts.addProperty("numberOfAttempts", 3);
        server.update("batchTests", "9101", attempts);
        BatchDetailsTestsFragment tab = BatchDetailsTestsFragmentTest.tutorTab();
        tab.rv_tests.getChildAt(2).performClick(); // the online test 9101
        TestPerformanceActivity performance = Backend.open(TestPerformanceActivity.class, shadowOf(tab.requireActivity()).getNextStartedActivity());
        Backend.settle(300);
        performance.onOptionsItemSelected(new RoboMenuItem(R.id.option_edit));
        UpdateTestActivity editor = Backend.open(UpdateTestActivity.class, shadowOf(performance).getNextStartedActivity());
        TestTypeFragment type = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof TestTypeFragment) type = (TestTypeFragment) f;
        co.valmera.testing.Shown.click(type.requireView().findViewById(R.id.b_done));
        Backend.settle(100);

        TestTimingsFragment timings = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof TestTimingsFragment) timings = (TestTimingsFragment) f;
        // Next year keeps both chosen times in the future: January 10 at 10:00 to start and 11:00
        // to end.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        pickDateTime(timings, R.id.tv_select_start_time, year, 10);
        pickDateTime(timings, R.id.tv_select_end_time, year, 11);
        EditText count = timings.requireView().findViewById(R.id.et_no_of_attempts);
        // The field is prefilled with the 3 attempts stored on the server. Entering 2 would lower
        // that, so it is refused and the editor stays open.
        assertEquals("3", count.getText().toString());
        count.setText("2");
        co.valmera.testing.Shown.click(timings.requireView().findViewById(R.id.b_done));
        Backend.settle(50);
        assertEquals(editor.getString(R.string.minimum_attempts_message), message(editor));
        assertFalse(editor.isFinishing());

        // 4 is above the stored 3, so it is saved and the server then holds 4.
        count.setText("4");
        co.valmera.testing.Shown.click(timings.requireView().findViewById(R.id.b_done));
        Backend.await(editor::isFinishing);
        assertEquals(5022, shadowOf(editor).getResultCode());
        assertEquals(4, server.get("batchTests", "9101").get("numberOfAttempts").getAsInt());
    }

    /**
     * Returns the snackbar's text whenever a snackbar has been set, and the latest toast's text
     * otherwise.
     */
    private static String message(UpdateTestActivity screen) {
        if (screen.snackbar != null) return ((TextView) screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * One click on the label opens the date dialog. Once the date is confirmed, the time dialog
     * follows, and both are found by their fragments' tags.
     */
    private static void pickDateTime(TestTimingsFragment timings, int label, int year, int hour) throws Exception {
        co.valmera.testing.Shown.click(timings.requireView().findViewById(label));
        Backend.settle(50);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ((DialogFragment) timings.getChildFragmentManager()
                .findFragmentByTag(co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment.TAG)).getDialog();
        // DatePickerDialog counts months from 0, so 0 here is January.
        date.updateDate(year, 0, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ((DialogFragment) timings.getChildFragmentManager()
                .findFragmentByTag(co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment.TAG)).getDialog();
        // Picks the given hour with minute 0.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
    }
}
