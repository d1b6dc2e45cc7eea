/*
 * Screen that shows a fee structure's totals and instalment list, lets the user edit single
 * instalments, and saves the structure. onCreate needs four intent extras; it binds views, injects
 * and attaches the presenter, then fills the toolbar, summary and list. An edit tap in the adapter
 * opens EditInstallmentActivity with request code 782. The result is written into the adapter's
 * list, and the structure's amount is reset to the sum of the instalments before the summary is
 * redrawn. Save logs analytics, then asks the presenter to create or update. The presenter's
 * callbacks return the structure as this activity's result and finish it.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import app.analytics.AnalyticsTracker4;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import co.valmera.app.ui.base.ActivityComponent;
import app.main.core.ui.tutor.fees.structure.FeeStructurePresenter;
import app.main.core.ui.tutor.fees.structure.FeeStructureView;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

public class StructureInstallmentsActivity extends BaseActivity implements FeeStructureView, StructureInstallmentAdapter
        .InstalmentEditListener {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tv_template_name)
    public TextView tv_template_name;

    @BindView(R.id.tv_fee_amount)
    public TextView tv_fee_amount;

    @BindView(R.id.tv_tax_amount_label)
    public TextView tv_tax_amount_label;

    @BindView(R.id.tv_tax_amount)
    public TextView tv_tax_amount;

    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;

    @BindView(R.id.tv_num_installments)
    public TextView tv_num_installments;

    @BindView(R.id.rv_structure_installments)
    public RecyclerView rv_structure_installments;

    /**
     * Attached to this view in injectDependencies and detached in onDestroy.
     */
    @Inject
    public FeeStructurePresenter<FeeStructureView> presenter;

    //Data
    public float taxValue;
    /**
     * Chooses between updateFeeStructure and createFeeStructure when Save is pressed.
     */
    public boolean isUpdating;
    public FeeStructure feeStructure;
    /**
     * Forwarded only to updateFeeStructure; the create path does not use it.
     */
    public boolean isAutoChanged;

    /**
     * Built in setupInstalmentList. The edit result and refreshSummary both go through it, so it
     * must exist before an edit result arrives.
     */
    public StructureInstallmentAdapter instalmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_installments);

        // All four extras must be present; if any is missing, views are not bound and the
        // presenter is not injected, and the screen closes.
        if (getIntent().hasExtra("param_fee_structure")
                && getIntent().hasExtra("PARAM_TAX_VALUE")
                && getIntent().hasExtra("PARAM_IS_UPDATING")
                && getIntent().hasExtra("PARAM_IS_AUTO_CHANGED")) {

            this.taxValue = getIntent().getFloatExtra("PARAM_TAX_VALUE", 0);
            this.isUpdating = getIntent().getBooleanExtra("PARAM_IS_UPDATING", false);
            this.feeStructure = getIntent().getParcelableExtra("param_fee_structure");
            isAutoChanged = getIntent().getBooleanExtra("PARAM_IS_AUTO_CHANGED", false);


            // Binding and injection must come before setupViews, because setupViews writes to the
            // bound views and builds the adapter.
            injectDependencies();
            setupViews();
        } else {
            showErrorRes(R.string.loading_error);
            finish();
        }
    }

    @Override
    public void onAddFeeStructure() {
        AnalyticsManager.getInstance().trackFeeStructureAdded(this);
        AppConstants.logEvent("Fee Structure Add");


    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem item = menu.findItem(R.id.option_1);
        item.setTitle(R.string.save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {

            // Any exception while building the map or tracking is only logged, so saving still
            // goes ahead.
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("structureId", String.valueOf(feeStructure.getId()));
                map.put("amount", String.valueOf(feeStructure.getAmount()));
                map.put("ezEMIAllowed", String.valueOf(feeStructure.getEzEMIAllowed()));

                AnalyticsTracker4.INSTANCE.trackFeeStructureSaved(this, map);
            }catch (Exception e){
                CrashLogger.logException(e);
            }


            // In both branches the result comes back through onStructureUpdated or
            // onFeeStructureSaved, which close the screen.
            if (isUpdating) {
                presenter.updateFeeStructure(feeStructure, presenter.getSaveMode(), isAutoChanged);
            } else {
                presenter.createFeeStructure(feeStructure, presenter.getSaveMode());
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final void injectDependencies() {
        // ButterKnife.bind(this) looks up views in the activity's content, so setContentView must
        // run before this.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        // presenter must be non-null here, so inject has to run first.
        presenter.onAttach(this);
    }

    public final void setupViews() {
        setupToolbar();
        tv_template_name.setText(feeStructure.getName());
        updateFeeSummary();
        setupInstalmentList();
    }

    public final void setupInstalmentList() {
        instalmentAdapter = new StructureInstallmentAdapter(feeStructure.getInstalments(), this
                , feeStructure.getTaxType(), taxValue, this, feeStructure.getEzEMIAllowed());
        rv_structure_installments.setAdapter(instalmentAdapter);
        rv_structure_installments.setLayoutManager(new LinearLayoutManager(this));
        ViewCompat.setNestedScrollingEnabled(rv_structure_installments, false);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above; the title and up button below
        // depend on that call running first.
        getSupportActionBar().setTitle(R.string.instalment_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        // presenter is null when onCreate closed the screen early, because injection never ran.
        if (presenter != null) {
            presenter.onDetach();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 782 is the request code used in onEditInstalment.
        if (requestCode == 782 && resultCode == RESULT_OK) {

            // If PARAM_INDEX is missing, -1 is passed, and updateInstalment then throws.
            instalmentAdapter.updateInstalment(data.getIntExtra("PARAM_INDEX", -1), data.getParcelableExtra(
                    "PARAM_INSTALLMENT"));
            // The edited instalment may have a new amount, so the structure's total is recomputed
            // from the list.
            refreshSummary();
        }
    }

    @Override
    public void onEditInstalment(StructureInstalment instalment, int index, int ezEmiAllowed) {
        // Gives the editor the instalment, its index, and the tax settings, so the editor can show
        // tax the same way; the index comes back in the result.
        startActivityForResult(new Intent(this, EditInstallmentActivity.class)
                .putExtra("PARAM_INSTALLMENT", instalment)
                .putExtra("PARAM_INDEX", index)
                .putExtra("PARAM_TAX_VALUE", taxValue)
                .putExtra("PARAM_TAX_TYPE", feeStructure.getTaxType())
                .putExtra("PARAM_EZ_EMI_ALLOWED", ezEmiAllowed),
                782);

    }

    /**
     * Uses the same three tax modes as the adapter rows, but on the structure's whole amount. If
     * the tax type matches none of them, only the fee and count are updated.
     */
    public final void updateFeeSummary() {
        tv_fee_amount.setText(String.format(Locale.ENGLISH, "%.2f", feeStructure.getAmount()));
        tv_num_installments.setText(String.valueOf(feeStructure.getInstalments().size()));

        if (feeStructure.getTaxType() == AppConstants.TaxType.NO_TAX.getValue()) {
            this.tv_tax_amount.setText("0");
            this.tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", feeStructure.getAmount()));
            tv_tax_amount_label.setText(R.string.tax_amount);

        } else if (feeStructure.getTaxType() == AppConstants.TaxType.FEES_INCLUDING_TAX.getValue()) {
            this.tv_tax_amount.setText(R.string.taxes_included);
            this.tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", feeStructure.getAmount()));
            tv_tax_amount_label.setText(R.string.tax_amount_inc);

        } else if (feeStructure.getTaxType() == AppConstants.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            // Example: taxValue 18 and amount 5000 give "900.00". Locale.ENGLISH keeps the '.'
            // separator that Float.valueOf needs on the next line.
            this.tv_tax_amount.setText(String.format(Locale.ENGLISH, "%.2f", taxValue / 100f * feeStructure.getAmount()));
            // Continuing the example: 5000 + 900.00 gives a total of "5900.00", using the tax
            // rounded to two decimals.
            this.tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", feeStructure.getAmount() + Float.valueOf(this
                                                                                                                               .tv_tax_amount.getText()
                                                                                                                               .toString())));
            tv_tax_amount_label.setText(R.string.tax_amount_exc);
        }
    }

    public final void refreshSummary() {
        // Replaces the stored amount with the sum of the instalments. Example: instalments of 2000
        // and 3000 set it to 5000.
        this.feeStructure.setAmount(instalmentAdapter.getTotalAmount());
        updateFeeSummary();
    }

    @Override
    public void onStructureUpdated(FeeStructure structure) {
        // The result uses the same key as the incoming extra, so the caller can read the structure
        // back under that key.
        setResult(RESULT_OK, new Intent().putExtra("param_fee_structure", structure));
        finish();
    }

    @Override
    public void onFeeStructureSaved(FeeStructure structure) {
        setResult(RESULT_OK, new Intent().putExtra("param_fee_structure", structure));
        finish();
    }

    @Override
    public void onFeeStructureLinkEnabled() {
        AppConstants.logEvent("Fee Structure Link ON");


        AppConstants.trackEvent(this, "Fee Structure Link ON");


    }

}
