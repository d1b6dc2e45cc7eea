/*
 * Connects a FeeStructureActivity to its inflated layout with ButterKnife. The constructor looks
 * up each required view by id, stores it in the activity's public fields, and wires the tax option
 * row, the batches row and the create-installments button to the activity's click handlers. The
 * three clickable views are also kept in this binding so that unbind can detach their listeners
 * later. The constructor must run on an inflated layout, and unbind may be called once; after it
 * every bound field on the activity is null.
 */
package co.valmera.app.ui.tutor.feemanagement.structure;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeeStructureActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, and that null is how a second unbind call
     * is detected.
     */
    public FeeStructureActivity target;
    /**
     * Kept only so unbind can remove the click listener from the batches row; taxOptionView and
     * createInstallmentsView below serve the same purpose for their views.
     */
    public View batchesView;
    public View createInstallmentsView;
    public View taxOptionView;

    public FeeStructureActivity_ViewBinding(final FeeStructureActivity feeStructureActivity, View view) {
        this.target = feeStructureActivity;
        // Each findRequired lookup throws if the id is missing from the given view or the view has
        // another type, naming the field from the description string, so a layout that drops a
        // view fails here rather than with a later null access.
        feeStructureActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        feeStructureActivity.et_template_name = Utils.findRequiredViewAsType(view, R.id.et_template_name, "field 'et_template_name'", EditText.class);
        feeStructureActivity.et_fee_amount = Utils.findRequiredViewAsType(view, R.id.et_fee_amount, "field 'et_fee_amount'", EditText.class);
        View taxOption = Utils.findRequiredView(view, R.id.ll_tax_option, "field 'll_tax_option' and method 'onTaxOptionClicked'");
        feeStructureActivity.ll_tax_option = taxOption;
        this.taxOptionView = taxOption;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap reaches onTaxOptionClicked once.
        taxOption.setOnClickListener(new DebouncingOnClickListener() {
            @Override // DebouncingOnClickListener
            public void doClick(View v) {
                feeStructureActivity.onTaxOptionClicked();
            }
        });
        feeStructureActivity.tv_tax_option = Utils.findRequiredViewAsType(view, R.id.tv_tax_option, "field 'tv_tax_option'", TextView.class);
        feeStructureActivity.tv_total_amount = Utils.findRequiredViewAsType(view, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        feeStructureActivity.et_num_installments = Utils.findRequiredViewAsType(view, R.id.et_num_installments, "field 'et_num_installments'", EditText.class);
        feeStructureActivity.sw_auto_fee_structure = Utils.findRequiredViewAsType(view, R.id.sw_auto_fee_structure, "field 'sw_auto_fee_structure'", SwitchCompat.class);
        // Same pattern as the tax option: the row is stored both on the activity and in
        // batchesView, and its clicks go to onBatchesListClicked.
        View batches = Utils.findRequiredView(view, R.id.ll_batches, "field 'll_batches' and method 'onBatchesListClicked'");
        feeStructureActivity.ll_batches = batches;
        this.batchesView = batches;
        batches.setOnClickListener(new DebouncingOnClickListener() {
            @Override // DebouncingOnClickListener
            public void doClick(View v) {
                feeStructureActivity.onBatchesListClicked();
            }
        });
        feeStructureActivity.tv_batches = Utils.findRequiredViewAsType(view, R.id.tv_batches, "field 'tv_batches'", TextView.class);
        feeStructureActivity.tv_installment_number_label = Utils.findRequiredViewAsType(view, R.id.tv_installment_number_label, "field 'tv_installment_number_label'", TextView.class);
        feeStructureActivity.spinner_installment_number = Utils.findRequiredViewAsType(view, R.id.spinner_installment_number, "field 'spinner_installment_number'", Spinner.class);
        // Fetched as a plain View first because the same view needs both the click listener and a
        // Button-typed field on the activity.
        View createInstallments = Utils.findRequiredView(view, R.id.btn_create_installments, "field 'btn_create_installments' and method 'onCreateInstallmentClicked'");
        // castView checks the already-found view against Button and fails with the given
        // description if it does not match.
        feeStructureActivity.btn_create_installments = Utils.castView(createInstallments, R.id.btn_create_installments, "field 'btn_create_installments'", Button.class);
        this.createInstallmentsView = createInstallments;
        createInstallments.setOnClickListener(new DebouncingOnClickListener() {
            @Override // DebouncingOnClickListener
            public void doClick(View v) {
                feeStructureActivity.onCreateInstallmentClicked();
            }
        });
        feeStructureActivity.llEzCreditLearnMore = Utils.findRequiredViewAsType(view, R.id.llEzCreditLearnMore, "field 'llEzCreditLearnMore'", LinearLayout.class);
        feeStructureActivity.tvEzCreditLearnMore = Utils.findRequiredViewAsType(view, R.id.tvEzCreditLearnMore, "field 'tvEzCreditLearnMore'", TextView.class);
        feeStructureActivity.tvEzCredStatus = Utils.findRequiredViewAsType(view, R.id.tvEzCredStatus, "field 'tvEzCredStatus'", TextView.class);
        feeStructureActivity.llEzCreditContainer = Utils.findRequiredViewAsType(view, R.id.llEzCreditContainer, "field 'llEzCreditContainer'", LinearLayout.class);
        feeStructureActivity.tvEmiSchemes = Utils.findRequiredViewAsType(view, R.id.tvEmiSchemes, "field 'tvEmiSchemes'", TextView.class);
        feeStructureActivity.cbAllowEzCred = Utils.findRequiredViewAsType(view, R.id.cbAllowEzCred, "field 'cbAllowEzCred'", CheckBox.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Reading target and clearing it before anything else makes a second call throw instead of
        // repeating the work.
        FeeStructureActivity feeStructureActivity = this.target;
        if (feeStructureActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        feeStructureActivity.toolbar = null;
        feeStructureActivity.et_template_name = null;
        feeStructureActivity.et_fee_amount = null;
        feeStructureActivity.ll_tax_option = null;
        feeStructureActivity.tv_tax_option = null;
        feeStructureActivity.tv_total_amount = null;
        feeStructureActivity.et_num_installments = null;
        feeStructureActivity.sw_auto_fee_structure = null;
        feeStructureActivity.ll_batches = null;
        feeStructureActivity.tv_batches = null;
        feeStructureActivity.tv_installment_number_label = null;
        feeStructureActivity.spinner_installment_number = null;
        feeStructureActivity.btn_create_installments = null;
        feeStructureActivity.llEzCreditLearnMore = null;
        feeStructureActivity.tvEzCreditLearnMore = null;
        feeStructureActivity.tvEzCredStatus = null;
        feeStructureActivity.llEzCreditContainer = null;
        feeStructureActivity.tvEmiSchemes = null;
        feeStructureActivity.cbAllowEzCred = null;
        // The anonymous listeners hold the activity, so detaching them leaves the views with no
        // reference back to it.
        this.taxOptionView.setOnClickListener(null);
        this.taxOptionView = null;
        this.batchesView.setOnClickListener(null);
        this.batchesView = null;
        this.createInstallmentsView.setOnClickListener(null);
        this.createInstallmentsView = null;
    }
}
