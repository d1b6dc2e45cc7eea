/*
 * Drives the fee-record instalments screen against the served backend. Fee record 10201 is read
 * from the server, its instalment list is emptied, and it is passed as the "param_fee_record"
 * extra, so the screen has to load the instalments itself. A row's edit link starts the add/edit
 * screen; the test copies that intent to open it and later hands the edit screen's result back
 * with receiveResult, since nothing else delivers it. Saving on the instalments screen writes the
 * changed instalment to the server, where the test reads it back. The second test stops at the
 * edit screen's amount check.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.common.AppConstants;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** A saved fee record's unpaid instalment edited (a note, made inactive) from its instalments screen, then saved. */
@RunWith(RobolectricTestRunner.class)
public class AddEditInstallmentActivityTest extends ServedTest {
    @Test
    public void unpaidInstalmentIsEditedAndSaved() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        FeeRecord record = new com.google.gson.Gson().fromJson(server.get("feeRecords", "10201"), FeeRecord.class);
        record.getInstalments().clear(); // the tabs pass the record; its instalments come from the server
        PaymentsInstallmentsActivity screen = Backend.open(PaymentsInstallmentsActivity.class, new Intent().putExtra("param_fee_record", record));
        // The count of 2 proves the list came from the server, because the passed record had none;
        // the edit link only exists once these rows are bound.
        Backend.await(() -> screen.rv_fee_record_instalments.getAdapter() != null
                && screen.rv_fee_record_instalments.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without these two calls.
        screen.rv_fee_record_instalments.measure(0, 0);
        screen.rv_fee_record_instalments.layout(0, 0, 1000, 3000);
        // Index 1 is the second instalment, which the server holds as unpaid; the saved checks
        // below read the same index from the server's array.
        View unpaidRow = screen.rv_fee_record_instalments.getChildAt(1);
        Shown.click(unpaidRow.findViewById(R.id.tv_instalment_edit));
        // This intent is kept because it opens the edit screen and is also the request key that
        // receiveResult matches below.
        Intent toEdit = shadowOf(screen).getNextStartedActivity();

        AddEditInstallmentActivity edit = Backend.open(AddEditInstallmentActivity.class, new Intent(toEdit));
        // The amount is a double shown with Double.toString, so a stored 6000 reads "6000.0" and
        // not "6000".
        assertEquals("6000.0", edit.et_fee_amount.getText().toString());
        edit.et_notes.setText("Due after the holidays");
        // The spinner is set by the status's own index, so the spinner order has to match the
        // InstalmentStatus indices.
        edit.spinner_status.setSelection(AppConstants.InstalmentStatus.INACTIVE.getIndex());
        Shown.click(edit.findViewById(R.id.b_done));
        // The edit screen finishes with result code 3631 and no other; the same code is passed on
        // so the instalments screen takes the branch that applies the edited instalment.
        assertEquals(3631, shadowOf(edit).getResultCode());
        shadowOf(screen).receiveResult(toEdit, 3631, shadowOf(edit).getResultIntent());
        Backend.settle(50);
        // Row views are rebound after the result, so the list is laid out again before a child is
        // read.
        screen.rv_fee_record_instalments.measure(0, 0);
        screen.rv_fee_record_instalments.layout(0, 0, 1000, 3000);
        // A non-empty note makes the remarks line of that row visible.
        assertEquals(View.VISIBLE, screen.rv_fee_record_instalments.getChildAt(1)
                .findViewById(R.id.tv_instalment_remarks).getVisibility());

        Shown.click(screen.findViewById(R.id.b_save_changes));
        // The save goes to the server first, so the test waits for the screen to finish instead of
        // checking at once.
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject saved = server.get("feeRecords", "10201").getAsJsonArray("instalments").get(1).getAsJsonObject();
        assertEquals("Due after the holidays", saved.get("remarks").getAsString());
        // Choosing INACTIVE is stored on the server as isActive 0.
        assertEquals(0, saved.get("isActive").getAsInt());
    }

    /** An amount of only "." is refused with the amount message, and the edit screen stays open. */
    @Test
    public void bareDecimalPointAmountAsksForTheAmount() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        FeeRecord record = new com.google.gson.Gson().fromJson(server.get("feeRecords", "10201"), FeeRecord.class);
        record.getInstalments().clear();
        PaymentsInstallmentsActivity screen = Backend.open(PaymentsInstallmentsActivity.class, new Intent().putExtra("param_fee_record", record));
        Backend.await(() -> screen.rv_fee_record_instalments.getAdapter() != null
                && screen.rv_fee_record_instalments.getAdapter().getItemCount() == 2);
        screen.rv_fee_record_instalments.measure(0, 0);
        screen.rv_fee_record_instalments.layout(0, 0, 1000, 3000);
        Shown.click(screen.rv_fee_record_instalments.getChildAt(1).findViewById(R.id.tv_instalment_edit));
        AddEditInstallmentActivity edit = Backend.open(AddEditInstallmentActivity.class, new Intent(shadowOf(screen).getNextStartedActivity()));

        // "." has no digits, so it cannot parse as an amount; the check treats it like an empty
        // amount.
        edit.et_fee_amount.setText(".");
        Shown.click(edit.findViewById(R.id.b_done));
        // The toast is the amount prompt, and the next line shows the screen did not finish, so
        // nothing was returned to the instalments screen.
        assertEquals(edit.getString(R.string.enter_exclamation), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
