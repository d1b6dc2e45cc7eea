/*
 * The constructor looks up every required view in the source view and assigns it directly to the
 * activity's fields. It then attaches debouncing click listeners that forward the add and save
 * buttons to the activity. unbind undoes all of this: it nulls those fields, detaches the
 * listeners and forgets the target, and it may run only once. The activity's fields must be
 * reachable from this class, since they are written from here.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * Binds the instalments screen's views by id, and its add and save buttons to their methods.
 */
public class PaymentsInstallmentsActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which marks the bindings as already released.
     */
    private PaymentsInstallmentsActivity target;
    /**
     * Kept only so unbind can remove the listener again.
     */
    private View addView;
    private View saveView;

    public PaymentsInstallmentsActivity_ViewBinding(final PaymentsInstallmentsActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails at bind time if the id is missing or has another view type.
        // The description string names the field in that error.
        target.rv_fee_record_instalments = Utils.findRequiredViewAsType(source, R.id.rv_fee_record_instalments, "field 'rv_fee_record_instalments'", RecyclerView.class);
        target.tv_fee_record_total_structure_fee = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_total_structure_fee, "field 'tv_fee_record_total_structure_fee'", TextView.class);
        target.tv_fee_record_discount = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_discount, "field 'tv_fee_record_discount'", TextView.class);
        target.tv_fee_record_discounted_amount = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_discounted_amount, "field 'tv_fee_record_discounted_amount'", TextView.class);
        target.tv_fee_record_student_name = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_student_name, "field 'tv_fee_record_student_name'", TextView.class);
        target.tv_fee_record_name = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_name, "field 'tv_fee_record_name'", TextView.class);
        target.tv_fee_record_amount_paid = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_amount_paid, "field 'tv_fee_record_amount_paid'", TextView.class);
        target.tv_fee_record_tax_heading = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_tax_heading, "field 'tv_fee_record_tax_heading'", TextView.class);
        target.tv_fee_record_tax_value = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_tax_value, "field 'tv_fee_record_tax_value'", TextView.class);
        target.tv_fee_record_total_fee = Utils.findRequiredViewAsType(source, R.id.tv_fee_record_total_fee, "field 'tv_fee_record_total_fee'", TextView.class);
        addView = Utils.findRequiredView(source, R.id.b_add_instalment, "method 'onAddInstalmentClicked'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a quick double tap calls onAddInstalmentClicked once.
        addView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddInstalmentClicked();
            }
        });
        saveView = Utils.findRequiredView(source, R.id.b_save_changes, "method 'onSaveClicked'");
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentsInstallmentsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rv_fee_record_instalments = null;
        target.tv_fee_record_total_structure_fee = null;
        target.tv_fee_record_discount = null;
        target.tv_fee_record_discounted_amount = null;
        target.tv_fee_record_student_name = null;
        target.tv_fee_record_name = null;
        target.tv_fee_record_amount_paid = null;
        target.tv_fee_record_tax_heading = null;
        target.tv_fee_record_tax_value = null;
        target.tv_fee_record_total_fee = null;
        // Removing the listeners means the views no longer hold a reference to the activity.
        addView.setOnClickListener(null);
        addView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
