/*
 * Hosts the form for adding one enquiry. onCreate inflates the layout, injects the presenter and
 * attaches this activity as its view. On a fresh start it adds EnquiryDetailsFragment, prefilled
 * from the "PARAM_NAME" and "PARAM_MOBILE" extras. The fragment reports a save through
 * onSaveEnquiry, which forwards it to the presenter. finishWithResult then returns RESULT_OK to
 * the caller, and onDestroy detaches the presenter.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import core.shared.app.ui.tutor.enquiry.create.EnquiryPresenter;
import core.shared.app.ui.tutor.enquiry.create.EnquiryView;

import app.common.AnalyticsManager;
import app.common.AppConstants;

import java.util.ArrayList;

import javax.inject.Inject;

public class AddEnquiryActivity extends BaseActivity implements EnquiryView,
        EnquiryDetailsFragment.OnEnquiryDetailsListener {

    @Inject
    public EnquiryPresenter<EnquiryView> presenter;

    @Override
    public void onSaveEnquiry(Enquiry enquiry) {
        // The default position is sent as -1, so addEnquiry gets -1 when nothing other than the
        // default is chosen. For example, with a default of 0, a selection of 0 passes -1 and a
        // selection of 3 passes 3.
        presenter.addEnquiry(enquiry, presenter.getSelectedPosition() == presenter.getDefaultPosition() ? -1 : presenter.getSelectedPosition());
    }

    public final void injectDependencies() {
        // Injection must come before onAttach, because the presenter field stays null until the
        // component fills it.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.add_enquiry);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupDetailsFragment() {
        // The toolbar is set up here as well, so both branches of onCreate end with a configured
        // action bar.
        setupToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Either extra may be missing from the intent, in which case getStringExtra hands the
        // fragment null.
        EnquiryDetailsFragment fragment = EnquiryDetailsFragment.newInstance(null, true,
                getIntent().getStringExtra("PARAM_NAME"), getIntent().getStringExtra("PARAM_MOBILE"),
                true);
        transaction.replace(R.id.frame_layout, fragment, EnquiryDetailsFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller receives the default RESULT_CANCELED rather than
        // the RESULT_OK that finishWithResult sends.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        injectDependencies();
        // After recreation the fragment manager restores the form fragment itself, so only the
        // toolbar is rebuilt. Replacing the fragment again would discard the restored form state.
        if (savedInstanceState == null) {
            setupDetailsFragment();
        } else {
            setupToolbar();
        }
    }

    @Override
    public void onDestroy() {
        // This null check covers an activity destroyed before injection had assigned the
        // presenter.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemsLoaded(ArrayList<? extends Selectable> items) {

    }

    @Override
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void logScreenView() {
        AnalyticsManager.getInstance().trackScreen(this);
        // The screen is tracked first, then the named "Enquiry Add" event is logged.
        AppConstants.logEvent("Enquiry Add");
    }
}
