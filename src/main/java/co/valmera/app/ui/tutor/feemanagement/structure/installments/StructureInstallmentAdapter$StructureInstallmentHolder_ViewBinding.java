/*
 * Connects one instalment row's views to its holder. The constructor finds each view in the row by
 * its resource id and stores it in the matching public field of the holder. unbind later sets
 * those fields back to null so the holder no longer points at the views. The constructor must run
 * before the adapter uses any of the holder's fields.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class StructureInstallmentAdapter$StructureInstallmentHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind. Setting it to null there marks the binding as cleared, so a
     * second unbind is rejected.
     */
    public StructureInstallmentAdapter.StructureInstallmentHolder target;

    public StructureInstallmentAdapter$StructureInstallmentHolder_ViewBinding(StructureInstallmentAdapter.StructureInstallmentHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row layout or the view has a
        // different type. The quoted field name is only used in that error message.
        target.tv_installment_index = Utils.findRequiredViewAsType(source, R.id.tv_installment_index, "field 'tv_installment_index'", TextView.class);
        target.tv_edit_installment = Utils.findRequiredViewAsType(source, R.id.tv_edit_installment, "field 'tv_edit_installment'", TextView.class);
        target.tv_fee_amount = Utils.findRequiredViewAsType(source, R.id.tv_fee_amount, "field 'tv_fee_amount'", TextView.class);
        target.tv_tax_amount_label = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount_label, "field 'tv_tax_amount_label'", TextView.class);
        target.tv_tax_amount = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount, "field 'tv_tax_amount'", TextView.class);
        target.tv_trigger_date = Utils.findRequiredViewAsType(source, R.id.tv_trigger_date, "field 'tv_trigger_date'", TextView.class);
        target.tv_num_days_months = Utils.findRequiredViewAsType(source, R.id.tv_num_days_months, "field 'tv_num_days_months'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        target.llPayViaEzCredAvailable = Utils.findRequiredViewAsType(source, R.id.llPayViaEzCredAvailable, "field 'llPayViaEzCredAvailable'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StructureInstallmentAdapter.StructureInstallmentHolder target = this.target;
        // unbind may succeed only once for each binding; any later call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is read into a local and cleared before the fields are reset, so the
        // binding is marked as cleared first.
        this.target = null;

        target.tv_installment_index = null;
        target.tv_edit_installment = null;
        target.tv_fee_amount = null;
        target.tv_tax_amount_label = null;
        target.tv_tax_amount = null;
        target.tv_trigger_date = null;
        target.tv_num_days_months = null;
        target.tv_total_amount = null;
        target.llPayViaEzCredAvailable = null;
    }
}
