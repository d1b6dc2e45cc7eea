/*
 * Edits a served lead end to end. The lead is parsed into the model and passed as the
 * param_enquiry extra. The shared details form must show its name and phone and preset its status
 * spinner. An empty name is refused with a snackbar, then a new name and status are saved. The
 * served record and the model returned in the result intent are checked afterwards.
 */
package co.valmera.app.ui.tutor.enquiry.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A lead from the server edited: its values in the form, an emptied name refused, the name and status changed, saved and returned. */
@RunWith(RobolectricTestRunner.class)
public class EditEnquiryActivityTest extends ServedTest {
    /** ButterKnife's click debounce is one static flag; a re-enable still queued when an earlier test ended is lost. */
    @Before
    public void clicksEnabled() throws Exception {
        // The field is private, hence setAccessible, and passing null as the target to set works
        // because the field is static.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @Test
    public void leadIsEditedAndSaved() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        Enquiry lead = new com.google.gson.Gson().fromJson(server.get("enquiries", "11001"), Enquiry.class);
        EditEnquiryActivity screen = Backend.open(EditEnquiryActivity.class, new Intent().putExtra("param_enquiry", lead));
        // The form is the shared details fragment looked up by its tag, the same fragment the add
        // screen's test drives.
        EnquiryDetailsFragment form = (EnquiryDetailsFragment) screen.getSupportFragmentManager().findFragmentByTag(EnquiryDetailsFragment.TAG);
        assertEquals("Kavya Iyer", form.et_name.getText().toString());
        assertEquals("9876511001", form.et_phone.getText().toString());

        form.et_name.setText("");
        // An empty name must stop the save at the name snackbar, leaving the served record
        // unchanged.
        form.b_done.performClick();
        assertEquals(screen.getString(R.string.enter_name_msg), ((TextView) screen.snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        Backend.settle(50);
        form.et_name.setText("Kavya S. Iyer");
        // The stored status string is mapped to its display name, because the spinner holds
        // display names.
        assertEquals(co.valmera.app.data.model.enquiry.EnquiryStatus.valueOfStatusName(lead.getStatus()).getName(),
                String.valueOf(form.spinner_enquiry_status.getSelectedItem())); // the stored status preset
        // Picking the Interested label must save the lowercase key interested, as the served
        // status is checked below.
        form.spinner_enquiry_status.setSelection(form.statusAdapter.getPosition("Interested"));
        form.b_done.performClick();
        Backend.await(screen::isFinishing);
        assertEquals("Kavya S. Iyer", server.get("enquiries", "11001").get("name").getAsString());
        assertEquals("interested", server.get("enquiries", "11001").get("status").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result must carry the edited model under the same extra key the screen was opened
        // with.
        Enquiry returned = shadowOf(screen).getResultIntent().getParcelableExtra("param_enquiry");
        assertEquals("Kavya S. Iyer", returned.getName());
    }
}
