/*
 * Binds one instalment row of StructureInstallmentAdapter for a given tax type and EMI flag, then
 * reads the row's text and badge. The helper builds an instalment of 1000 due two months after
 * joining and an adapter at an 18% tax value with a no-op edit listener, creates one holder and
 * binds position 0. The tests compare the tax and total text for each tax type, and the badge
 * visibility for each ezEmiAllowed value.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.common.AppConstants;
import co.valmera.app.data.model.payments.structure.StructureInstalment;

/**
 * An instalment row's tax and total for each tax type, and the EMI badge.
 */
@RunWith(RobolectricTestRunner.class)
public class StructureInstallmentAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private StructureInstallmentAdapter.StructureInstallmentHolder bind(AppConstants.TaxType taxType, int ezEmiAllowed) {
        // NUMBER_OF_MONTHS_AFTER_DOJ is shown as "Months after joining", not as a date.
        StructureInstalment instalment = new Gson().fromJson(
                "{\"amount\":1000,\"trigger\":\"NUMBER_OF_MONTHS_AFTER_DOJ\",\"triggerValue\":2}", StructureInstalment.class);
        // The tax type is passed as its int value, next to the 18% rate and the int flag that
        // drives the EMI badge.
        StructureInstallmentAdapter adapter = new StructureInstallmentAdapter(
                new ArrayList<>(Collections.singletonList(instalment)), context, taxType.getValue(), 18f,
                (edited, index, ezEmi) -> { }, ezEmiAllowed);
        StructureInstallmentAdapter.StructureInstallmentHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void taxIsAddedOnlyToFeesExcludingTax() {
        StructureInstallmentAdapter.StructureInstallmentHolder excluding = bind(AppConstants.TaxType.FEES_EXCLUDING_TAX, 0);
        // Excluding tax adds 1000 × 18 / 100 = 180, so the row shows 180.00 and a total of
        // 1180.00.
        assertEquals("180.00", excluding.tv_tax_amount.getText().toString());
        assertEquals("Total amount: 1180.00", excluding.tv_total_amount.getText().toString());
        assertEquals("Months after joining", excluding.tv_trigger_date.getText().toString());

        StructureInstallmentAdapter.StructureInstallmentHolder including = bind(AppConstants.TaxType.FEES_INCLUDING_TAX, 0);
        // Including tax shows a label in place of an amount, and the total stays at 1000.00.
        assertEquals("Taxes included", including.tv_tax_amount.getText().toString());
        assertEquals("Total amount: 1000.00", including.tv_total_amount.getText().toString());

        // With no tax the tax field shows a plain "0", with no decimals.
        assertEquals("0", bind(AppConstants.TaxType.NO_TAX, 0).tv_tax_amount.getText().toString());
    }

    @Test
    public void emiBadgeFollowsTheStructure() {
        // ezEmiAllowed 1 shows the badge and 0 hides it.
        assertEquals(View.VISIBLE, bind(AppConstants.TaxType.NO_TAX, 1).llPayViaEzCredAvailable.getVisibility());
        assertEquals(View.GONE, bind(AppConstants.TaxType.NO_TAX, 0).llPayViaEzCredAvailable.getVisibility());
    }
}
