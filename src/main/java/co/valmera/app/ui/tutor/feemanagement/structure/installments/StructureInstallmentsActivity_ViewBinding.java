/*
 * Connects the instalments screen's toolbar, summary text views and list to the activity's public
 * fields by resource id. unbind clears those fields once the binding is no longer needed. The
 * constructor has to run before setupViews, which writes to these fields.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class StructureInstallmentsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind; a second unbind call then throws.
     */
    public StructureInstallmentsActivity target;

    public StructureInstallmentsActivity_ViewBinding(StructureInstallmentsActivity target, View source) {
        this.target = target;

        // Throws if the view is missing from the layout or has another type; the quoted field name
        // only goes into that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_template_name = Utils.findRequiredViewAsType(source, R.id.tv_template_name, "field 'tv_template_name'", TextView.class);
        target.tv_fee_amount = Utils.findRequiredViewAsType(source, R.id.tv_fee_amount, "field 'tv_fee_amount'", TextView.class);
        target.tv_tax_amount_label = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount_label, "field 'tv_tax_amount_label'", TextView.class);
        target.tv_tax_amount = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount, "field 'tv_tax_amount'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        target.tv_num_installments = Utils.findRequiredViewAsType(source, R.id.tv_num_installments, "field 'tv_num_installments'", TextView.class);
        target.rv_structure_installments = Utils.findRequiredViewAsType(source, R.id.rv_structure_installments, "field 'rv_structure_installments'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StructureInstallmentsActivity target = this.target;
        // Clearing is allowed only once for each binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tv_template_name = null;
        target.tv_fee_amount = null;
        target.tv_tax_amount_label = null;
        target.tv_tax_amount = null;
        target.tv_total_amount = null;
        target.tv_num_installments = null;
        target.rv_structure_installments = null;
    }
}
