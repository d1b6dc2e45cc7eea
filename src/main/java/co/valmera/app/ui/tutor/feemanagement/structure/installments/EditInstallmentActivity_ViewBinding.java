/*
 * Binds EditInstallmentActivity to its layout with ButterKnife: the constructor fills nine view
 * fields on the activity by id and routes clicks on the trigger-date row to onTriggerDateClicked,
 * keeping that row so unbind can detach the listener. unbind clears the fields and the listener
 * and may be called once; a second call throws.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditInstallmentActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the binding as already released.
     */
    public EditInstallmentActivity target;
    /**
     * The trigger-date row has no field on the activity, so this reference is how unbind reaches
     * it to remove the click listener.
     */
    public View triggerDateView;

    public EditInstallmentActivity_ViewBinding(final EditInstallmentActivity editInstallmentActivity, View view) {
        this.target = editInstallmentActivity;
        // Each lookup throws if the id is absent from the given view or the view has another type,
        // naming the field in the error.
        editInstallmentActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        editInstallmentActivity.et_fee_amount = Utils.findRequiredViewAsType(view, R.id.et_fee_amount, "field 'et_fee_amount'", EditText.class);
        editInstallmentActivity.tv_tax_amount_label = Utils.findRequiredViewAsType(view, R.id.tv_tax_amount_label, "field 'tv_tax_amount_label'", TextView.class);
        editInstallmentActivity.tv_tax_amount = Utils.findRequiredViewAsType(view, R.id.tv_tax_amount, "field 'tv_tax_amount'", TextView.class);
        editInstallmentActivity.tv_trigger_date = Utils.findRequiredViewAsType(view, R.id.tv_trigger_date, "field 'tv_trigger_date'", TextView.class);
        editInstallmentActivity.et_num_days_months = Utils.findRequiredViewAsType(view, R.id.et_num_days_months, "field 'et_num_days_months'", EditText.class);
        editInstallmentActivity.tv_total_amount = Utils.findRequiredViewAsType(view, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        editInstallmentActivity.tv_no_of_days_months = Utils.findRequiredViewAsType(view, R.id.tv_no_of_days_months, "field 'tv_no_of_days_months'", TextView.class);
        editInstallmentActivity.ll_no_of_days_months = Utils.findRequiredViewAsType(view, R.id.ll_no_of_days_months, "field 'll_no_of_days_months'", LinearLayout.class);
        // The description mentions only the method because the row is looked up solely for its
        // click handler.
        View triggerDate = Utils.findRequiredView(view, R.id.ll_trigger_date, "method 'onTriggerDateClicked'");
        this.triggerDateView = triggerDate;
        // Debouncing drops rapid repeat taps, so a quick double tap asks the sheet to show once.
        triggerDate.setOnClickListener(new DebouncingOnClickListener() {
            @Override // DebouncingOnClickListener
            public void doClick(View v) {
                editInstallmentActivity.onTriggerDateClicked();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        EditInstallmentActivity editInstallmentActivity = this.target;
        if (editInstallmentActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields so a repeat call fails at the check above instead of
        // clearing views again.
        this.target = null;
        editInstallmentActivity.toolbar = null;
        editInstallmentActivity.et_fee_amount = null;
        editInstallmentActivity.tv_tax_amount_label = null;
        editInstallmentActivity.tv_tax_amount = null;
        editInstallmentActivity.tv_trigger_date = null;
        editInstallmentActivity.et_num_days_months = null;
        editInstallmentActivity.tv_total_amount = null;
        editInstallmentActivity.tv_no_of_days_months = null;
        editInstallmentActivity.ll_no_of_days_months = null;
        this.triggerDateView.setOnClickListener(null);
        this.triggerDateView = null;
    }
}
