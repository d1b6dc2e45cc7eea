/*
 * Walks a newly signed-up tutor through booking a call: one button first reveals the details form,
 * then validates the name and then the date, and finally books the appointment. The date is set by
 * calling the picker fragment's listener directly through reflection. The test then reads the
 * stored appointment back from the backend, and checks that a confirm dialog follows the success
 * toast.
 */
package co.valmera.app.ui.common.registrationtutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A tutor just signed up books a call: name and date, "Done" books it on the server and offers to exit. */
@RunWith(RobolectricTestRunner.class)
public class AfterTutorSignupActivityTest extends ServedTest {
    /**
     * A ButterKnife click. Its debouncer is re-enabled by a post to the main looper; a post left by an earlier test's
     * click is dropped when Robolectric resets the looper, so it is re-enabled here as the looper would.
     */
    private static void click(View view) throws Exception {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        // Idling the main looper runs anything the click posted, so visibility and toast
        // assertions can follow right away.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void nameAndDateBookTheCallOnTheServer() throws Exception {
        // Clears stored data so no earlier login or record from another test changes what the
        // screen shows.
        Backend.dataManager().clearAll();
        AfterTutorSignupActivity screen = Backend.open(AfterTutorSignupActivity.class,
                new Intent().putExtra("param_mobile_number_or_email", "9123400031"));
        // The details form starts hidden; the first tap only reveals it and relabels the button
        // "Done".
        assertEquals(View.GONE, screen.ll_enter_details.getVisibility());
        click(screen.b_appointment);
        assertEquals(View.VISIBLE, screen.ll_enter_details.getVisibility());
        assertEquals(screen.getString(R.string.done), screen.b_appointment.getText().toString());

        // With the name still empty, the name check fires first.
        click(screen.b_appointment);
        assertEquals(screen.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        screen.et_name.setText("Ravi Kumar");
        // A name alone is not enough; the date check comes next.
        click(screen.b_appointment);
        assertEquals(screen.getString(R.string.select_appointment_date), ShadowToast.getTextOfLatestToast());

        click(screen.tv_select_date);
        // Lets the picker fragment's transaction commit, so it can be found by its tag.
        Backend.settle(50);
        DatePickerFragment picker = (DatePickerFragment) screen.getSupportFragmentManager().findFragmentByTag(DatePickerFragment.TAG);
        // The listener is read from the private field and called directly, standing in for a tap
        // on the platform date dialog.
        java.lang.reflect.Field listener = DatePickerFragment.class.getDeclaredField("dateSetListener");
        listener.setAccessible(true);
        ((DatePickerFragment.DateSetListener) listener.get(picker)).onDateSet(2027, 0, 15);
        // The month is zero-based, so `onDateSet(2027, 0, 15)` is shown as "15 January 2027".
        assertEquals("15 January 2027", screen.tv_select_date.getText().toString());

        click(screen.b_appointment);
        // The booking request runs asynchronously; the success toast marks that its response has
        // arrived.
        Backend.await(() -> screen.getString(R.string.appointment_scheduled).equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> booked = server.query("appointments", Map.of("contact", "9123400031"));
        assertEquals("Ravi Kumar", booked.get(0).get("name").getAsString());
        // The server stores the date as "2027-01-15", a different format from the one displayed.
        assertEquals("2027-01-15", booked.get(0).get("date").getAsString());
        Backend.settle(50);
        // After the settle, the confirm dialog offering to exit must be showing.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG));
    }
}
