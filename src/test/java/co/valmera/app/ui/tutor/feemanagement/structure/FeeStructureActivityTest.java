/*
 * Covers the fee-structure form and the two screens it leads to, against the served backend. The
 * form reads the tutor's tax settings, then builds a FeeStructure from name, amount and instalment
 * count and passes it as the "param_fee_structure" extra to the instalments screen. An instalment
 * there is changed on the edit screen, whose result intent is handed back with receiveResult, and
 * the menu's option_1 saves the structure to the server and returns it in the result. For an
 * existing structure the form is filled from the extra, keeps its instalments, and the save
 * updates the same server entry.
 */
package co.valmera.app.ui.tutor.feemanagement.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.EditInstallmentActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * A fee structure as the tutor makes it from the fee-structure picker: the form, its instalments split evenly, one
 * instalment edited, then saved on the server; and an existing structure edited.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeStructureActivityTest extends ServedTest {
    /** ButterKnife's click debounce is one static flag; a re-enable still queued when an earlier test ended is lost. */
    @Before
    public void clicksEnabled() throws Exception {
        // The flag is private and static, so it is reached by reflection and reset before every
        // test; otherwise the first click of a test could be ignored.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Measures and lays out the instalment list so its row views exist to be clicked.
     */
    private static void layout(StructureInstallmentsActivity screen) {
        screen.rv_structure_installments.measure(0, 0);
        screen.rv_structure_installments.layout(0, 0, 1000, 3000);
    }

    @Test
    public void newStructureSplitsIntoInstalmentsOneIsEditedAndItIsSaved() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        FeeStructureActivity form = Backend.open(FeeStructureActivity.class, new Intent());
        Backend.await(() -> form.taxValue != null && form.taxValue == 18f); // the tutor's fee settings

        // The form checks the name before anything else, so an empty name gives the toast and
        // starts no screen.
        form.btn_create_installments.performClick(); // no name yet
        Backend.settle(50); // ButterKnife's click debounce
        assertEquals(form.getString(R.string.please_enter_a_valid_template_name), ShadowToast.getTextOfLatestToast());
        form.et_template_name.setText("Term fee 2024");
        form.et_fee_amount.setText("3000");
        form.et_num_installments.setText("3");
        form.btn_create_installments.performClick();
        Intent toInstalments = shadowOf(form).getNextStartedActivity();
        assertEquals(StructureInstallmentsActivity.class.getName(), toInstalments.getComponent().getClassName());
        FeeStructure built = toInstalments.getParcelableExtra("param_fee_structure");
        // The amount is split evenly: 3000 over 3 instalments is 1000 each, as the third one
        // shows.
        assertEquals(3, built.getInstalments().size());
        assertEquals(1000.0, built.getInstalments().get(2).getAmount(), 0.001);

        StructureInstallmentsActivity instalments = Backend.open(StructureInstallmentsActivity.class, new Intent(toInstalments));
        // The screen's total is the sum of the instalments, printed with two decimals.
        assertEquals("3000.00", instalments.tv_fee_amount.getText().toString());
        layout(instalments);
        // The edit link of the first row starts the edit screen for instalment 0.
        instalments.rv_structure_installments.getChildAt(0).findViewById(R.id.tv_edit_installment).performClick();
        Intent toEdit = shadowOf(instalments).getNextStartedActivity();
        assertEquals(EditInstallmentActivity.class.getName(), toEdit.getComponent().getClassName());

        EditInstallmentActivity edit = Backend.open(EditInstallmentActivity.class, new Intent(toEdit));
        edit.et_fee_amount.setText("");
        shadowOf(edit).clickMenuItem(R.id.option_1);
        // An empty amount is refused with the amount toast, and the screen stays open.
        assertEquals(edit.getString(R.string.check_fee_amount), ShadowToast.getTextOfLatestToast());
        edit.et_fee_amount.setText("1500");
        shadowOf(edit).clickMenuItem(R.id.option_1);
        assertTrue(edit.isFinishing());
        // The edited instalment comes back in the edit screen's result intent.
        shadowOf(instalments).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Only the first instalment changed: 1500 + 1000 + 1000 = 3500, so the total is recomputed
        // from the instalments and not kept at the form's 3000.
        assertEquals("3500.00", instalments.tv_fee_amount.getText().toString());

        shadowOf(instalments).clickMenuItem(R.id.option_1);
        Backend.await(instalments::isFinishing);
        // A new structure has no id until the server gives one, so it is found by its name.
        JsonObject saved = server.list("feeStructures").stream()
                .filter(s -> s.get("name").getAsString().equals("Term fee 2024")).findFirst().get();
        assertEquals(3500.0, saved.get("amount").getAsDouble(), 0.001);
        // The saved structure belongs to user 3001, the tutor logged in.
        assertEquals(3001, saved.get("userId").getAsInt());
        assertEquals(1500.0, saved.getAsJsonArray("instalments").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        FeeStructure returned = shadowOf(instalments).getResultIntent().getParcelableExtra("param_fee_structure");
        // The returned structure carries the id the server assigned.
        assertEquals(saved.get("id").getAsInt(), returned.getId());
    }

    @Test
    public void existingStructureKeepsItsInstalmentsAndIsUpdated() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        FeeStructure existing = new com.google.gson.Gson().fromJson(server.get("feeStructures", "10101"), FeeStructure.class);
        FeeStructureActivity form = Backend.open(FeeStructureActivity.class, new Intent().putExtra("param_fee_structure", existing));
        assertEquals("Annual fee", form.et_template_name.getText().toString());
        // An existing structure turns the create button into a view-instalments button.
        assertEquals(form.getString(R.string.view_instalments), form.btn_create_installments.getText().toString());
        // The button is only used after the tax settings have loaded.
        Backend.await(() -> form.taxValue != null);
        form.et_template_name.setText("Annual fee (2024)");
        form.btn_create_installments.performClick();
        Intent toInstalments = shadowOf(form).getNextStartedActivity();
        // PARAM_IS_UPDATING makes the instalments screen update the existing entry and not create
        // a new one.
        assertTrue(toInstalments.getBooleanExtra("PARAM_IS_UPDATING", false));

        StructureInstallmentsActivity instalments = Backend.open(StructureInstallmentsActivity.class, new Intent(toInstalments));
        // The structure's own two instalments are kept and not split again from the form.
        assertEquals(2, instalments.instalmentAdapter.getItemCount());
        shadowOf(instalments).clickMenuItem(R.id.option_1);
        Backend.await(instalments::isFinishing);
        assertEquals("Annual fee (2024)", server.get("feeStructures", "10101").get("name").getAsString());
    }
}
