/*
 * Covers a student's fee record end to end against the served backend. The tutor fills the form,
 * gets the student and the structure back as activity results, reviews the instalments and has an
 * instalment over the total refused. The record is then saved on the server, and the student pays
 * its first instalment through the checkout so that it moves to the Paid tab. A second test opens
 * a stored record with its instalments removed, waits for them to load from the server and deletes
 * it. pickDate and confirm press the positive button of a dialog found by tag, waiting before and
 * after, and the Before step resets ButterKnife's click flag.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit.AddEditInstallmentActivity;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A student's fee record (the tutor's drawer opens the form): student, name, joining date and a structure from the
 * server; its instalments reviewed (the form's fee settings give their tax), one added then removed, saved on the
 * server for that student, who pays an instalment of it online; a saved record's instalments loaded and the record deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeRecordActivityTest extends ServedTest {
    /** ButterKnife's click debounce is one static flag; a re-enable still queued when an earlier test ended is lost. */
    @Before
    public void clicksEnabled() throws Exception {
        // The field is static, so set is called with a null receiver.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Presses OK on the date picker found by its tag, accepting the date it opened with.
     */
    private static void pickDate(FragmentActivity screen) throws InterruptedException {
        Backend.settle(100);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(DatePickerFragment.TAG);
        ((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(100);
    }

    /**
     * Presses the positive button of the confirm dialog found by its tag.
     */
    private static void confirm(FragmentActivity screen) throws InterruptedException {
        Backend.settle(100);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(100);
    }

    /**
     * Lays the list out in a 1000 by 4000 box so that it creates row views and getChildAt can find
     * them.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
    }

    @Test
    public void recordForAStudentIsBuiltFromAStructureAndSaved() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        Intent toForm = Backend.fromDrawer(co.valmera.app.ui.tutor.home.HomeActivity.class, "New fee record");
        FeeRecordActivity form = Backend.open(FeeRecordActivity.class, toForm);
        // Done with no student chosen must give the select-student toast.
        form.findViewById(R.id.b_done).performClick();
        assertEquals(form.getString(R.string.student_select), ShadowToast.getTextOfLatestToast());
        Backend.settle(50); // ButterKnife's click debounce

        form.findViewById(R.id.ll_select_student).performClick();
        Intent toStudents = shadowOf(form).getNextStartedActivity();
        StudentListActivity students = Backend.open(StudentListActivity.class, new Intent(toStudents));
        ListView list = students.findViewById(R.id.lv_students);
        // The list must show every student of the organisation before a row is checked.
        int orgStudents = server.count("students", java.util.Map.of("orgId", "1001"));
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == orgStudents);
        // Checks the first row; the form must then show that student's name.
        list.setItemChecked(0, true);
        students.findViewById(R.id.btn_done).performClick();
        // The form is given the list's result as if the list had returned to it.
        shadowOf(form).receiveResult(toStudents, Activity.RESULT_OK, shadowOf(students).getResultIntent());
        assertEquals("Arjun Mehta", ((TextView) form.findViewById(R.id.tv_student_name)).getText().toString());

        ((TextView) form.findViewById(R.id.et_transaction_name)).setText("Term 1 fees");
        Backend.settle(50);
        form.findViewById(R.id.tv_select_date).performClick();
        pickDate(form);
        form.findViewById(R.id.ll_select_fee_structure).performClick();
        // The structure picker starts only after the structures are fetched, so the test waits for
        // the start.
        Backend.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent toStructures = shadowOf(form).getNextStartedActivity();
        ArrayList<FeeStructure> structures = toStructures.getParcelableArrayListExtra("param_selectable_list");
        assertEquals(2, structures.size());
        // The picker's result carries both the list and the chosen first structure.
        shadowOf(form).receiveResult(toStructures, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("param_selectable_list", structures)
                .putExtra("param_selected_item", structures.get(0)));
        form.findViewById(R.id.b_done).performClick();
        Intent toInstalments = shadowOf(form).getNextStartedActivity();
        assertEquals(PaymentsInstallmentsActivity.class.getName(), toInstalments.getComponent().getClassName());

        PaymentsInstallmentsActivity instalments = Backend.open(PaymentsInstallmentsActivity.class, new Intent(toInstalments));
        Backend.await(() -> instalments.rv_fee_record_instalments.getAdapter() != null);
        // Two instalments come from the chosen structure.
        assertEquals(2, instalments.rv_fee_record_instalments.getAdapter().getItemCount());
        assertEquals("Term 1 fees", instalments.tv_fee_record_name.getText().toString());

        instalments.findViewById(R.id.b_add_instalment).performClick();
        Intent toAdd = shadowOf(instalments).getNextStartedActivity();
        AddEditInstallmentActivity add = Backend.open(AddEditInstallmentActivity.class, new Intent(toAdd));
        // Validation checks the amount before the date, as the two toasts show.
        add.findViewById(R.id.b_done).performClick();
        assertEquals("Enter the amount!", ShadowToast.getTextOfLatestToast());
        Backend.settle(50);
        add.et_fee_amount.setText("500");
        add.findViewById(R.id.b_done).performClick();
        assertEquals("Select a date!", ShadowToast.getTextOfLatestToast());
        Backend.settle(50);
        add.tv_select_date.performClick();
        pickDate(add);
        add.findViewById(R.id.b_done).performClick();
        // The add screen's result code is handed to the instalments screen unchanged.
        assertEquals(3630, shadowOf(add).getResultCode());
        shadowOf(instalments).receiveResult(toAdd, 3630, shadowOf(add).getResultIntent());
        assertEquals(3, instalments.rv_fee_record_instalments.getAdapter().getItemCount());
        Backend.settle(50);

        instalments.findViewById(R.id.b_save_changes).performClick(); // 12500 against a fee of 12000
        // The snackbar text is the message, then the rupee symbol, then the excess: 12500 minus
        // 12000 gives 500.
        assertEquals(instalments.getString(R.string.instalments_ampiunt_is_greater_than_the_total_amount)
                        + instalments.getString(R.string.rupee_symbol) + 500,
                ((TextView) instalments.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        layout(instalments.rv_fee_record_instalments);
        // The third row is the instalment just added.
        instalments.rv_fee_record_instalments.getChildAt(2).findViewById(R.id.tv_instalment_delete).performClick();
        confirm(instalments);
        assertEquals(2, instalments.rv_fee_record_instalments.getAdapter().getItemCount());
        Backend.settle(50);

        instalments.findViewById(R.id.b_save_changes).performClick();
        Backend.await(instalments::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(instalments).getResultCode());
        // Finds the record by name; records without a name field are skipped.
        JsonObject saved = server.list("feeRecords").stream()
                .filter(r -> r.has("name") && r.get("name").getAsString().equals("Term 1 fees")).findFirst().get();
        assertEquals(10101, saved.get("structureId").getAsInt());
        assertEquals(2, saved.getAsJsonArray("instalments").size());
        assertEquals(2001, saved.get("studentId").getAsInt());
        // Saved instalments carry ids assigned by the server.
        assertTrue(saved.getAsJsonArray("instalments").get(0).getAsJsonObject().get("id").getAsInt() > 0);

        // the student sees it on their own tabs and pays its first instalment online: it moves to Paid
        Backend.loginAs(Backend.STUDENT);
        PaymentsActivity fees = Backend.open(PaymentsActivity.class, new Intent());
        UpcomingFragment upcoming = tab(fees, UpcomingFragment.class);
        PaidFragment paid = tab(fees, PaidFragment.class);
        // Both tabs must have loaded; the Paid count is the baseline for the payment.
        Backend.await(() -> upcoming.adapter != null && upcoming.adapter.getItemCount() > 0 && paid.paidAdapter != null && paid.paidAdapter.getItemCount() > 0);
        int paidBefore = paid.paidAdapter.getItemCount();
        Shown.laidOut(upcoming.recyclerUpcoming);
        // Clicks rows in order until the details name shows the new record, stopping at the last
        // laid-out row.
        for (int i = 0; i < upcoming.recyclerUpcoming.getChildCount() && !upcoming.tvName.getText().toString().equals("Term 1 fees"); i++) {
            Shown.click(upcoming.recyclerUpcoming.getChildAt(i));
        }
        Shown.click(upcoming.tvPayFees);
        Intent toPay = shadowOf(fees).getNextStartedActivity();
        PayFeeActivity pay = Backend.open(PayFeeActivity.class, new Intent(toPay));
        // Sets the payment id the checkout will report for the next payment.
        com.razorpay.Checkout.setNextPaymentId("pay_term1");
        Shown.click(pay.findViewById(R.id.btn_pay));
        Backend.await(pay::isFinishing);
        // A fresh screen so the Paid tab loads again from the server.
        PaidFragment paidNow = tab(Backend.open(PaymentsActivity.class, new Intent()), PaidFragment.class);
        Backend.await(() -> paidNow.paidAdapter != null && paidNow.paidAdapter.getItemCount() == paidBefore + 1);
        // The first instalment is now marked paid on the server.
        assertEquals(1, server.get("feeRecords", saved.get("id").getAsString()).getAsJsonArray("instalments").get(0).getAsJsonObject().get("isPaid").getAsInt());
    }

    /**
     * Returns the first fragment of the given type; if none exists it throws an AssertionError
     * naming the type.
     */
    private static <T> T tab(PaymentsActivity screen, Class<T> type) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void savedRecordLoadsItsInstalmentsAndIsDeleted() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        FeeRecord record = new com.google.gson.Gson().fromJson(server.get("feeRecords", "10201"), FeeRecord.class);
        record.getInstalments().clear(); // the tabs pass the record; its instalments come from the server
        PaymentsInstallmentsActivity screen = Backend.open(PaymentsInstallmentsActivity.class, new Intent().putExtra("param_fee_record", record));
        Backend.await(() -> screen.rv_fee_record_instalments.getAdapter() != null
                && screen.rv_fee_record_instalments.getAdapter().getItemCount() == 2);
        // The first menu option, after confirmation, deletes the record.
        shadowOf(screen).clickMenuItem(R.id.option_1);
        confirm(screen);
        Backend.await(screen::isFinishing);
        // The record is gone from the server's list.
        assertTrue(server.list("feeRecords").stream().noneMatch(r -> r.get("id").getAsInt() == 10201));
    }
}
