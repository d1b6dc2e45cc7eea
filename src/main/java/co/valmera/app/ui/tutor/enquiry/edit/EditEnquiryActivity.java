/*
 * Hosts the enquiry details form for editing an existing enquiry that arrives in the launching
 * intent, and returns the updated enquiry to the caller. onCreate reads the enquiry and the
 * editable flag, wires injection and adds the details fragment. When the fragment reports a save
 * through onSaveEnquiry, the presenter updates the enquiry. onEnquiryUpdated then puts the result
 * in the reply intent and closes the screen.
 */
package co.valmera.app.ui.tutor.enquiry.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import app.shared.core.ui.tutor.enquiry.edit.EditEnquiryPresenter;
import app.shared.core.ui.tutor.enquiry.edit.EditEnquiryView;

import javax.inject.Inject;

public class EditEnquiryActivity extends BaseActivity implements EditEnquiryView, EnquiryDetailsFragment.OnEnquiryDetailsListener {

    @Inject
    public EditEnquiryPresenter<EditEnquiryView> presenter;

    /**
     * Set only from the intent extra in onCreate; its id is copied onto each edited copy before it
     * is sent for update.
     */
    public Enquiry enquiry;
    public boolean isEditable = true;

    /**
     * The fragment builds a fresh Enquiry without an id, so the id of the enquiry being edited is
     * copied in here.
     */
    @Override
    public void onSaveEnquiry(Enquiry enquiry) {
        enquiry.setId(this.enquiry.getId());
        // If the presenter's selected position equals its default position, -1 is sent; otherwise
        // the selected position itself is sent.
        int leadId = presenter.getSelectedPosition() == presenter.getDefaultPosition() ? -1 : presenter.getSelectedPosition();
        presenter.updateEnquiry(enquiry, leadId);
    }

    @Override
    public void onEnquiryUpdated(Enquiry enquiry) {
        Intent intent = new Intent();
        intent.putExtra("param_enquiry", enquiry);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Views must be bound and the presenter injected before onAttach gives the presenter this
     * view; onDestroy detaches it.
     */
    public final void setupInjection() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_enquiry);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The fragment is created with follow-up fields hidden, no prefilled name or mobile, and the
     * editable flag from the intent.
     */
    public final void showDetailsFragment() {
        setupToolbar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_layout, EnquiryDetailsFragment.newInstance(enquiry, false, null, null,isEditable), EnquiryDetailsFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        // Without an enquiry extra, the screen shows an error and closes without injecting, so
        // presenter can still be null in onDestroy.
        if (getIntent() != null && getIntent().getParcelableExtra("param_enquiry") != null) {
            enquiry = getIntent().getParcelableExtra("param_enquiry");
            isEditable = getIntent().getBooleanExtra("PARAM_IS_EDITABLE",true);
            setupInjection();
            // After recreation the fragment manager restores the fragment itself, so only the
            // toolbar is rebuilt.
            if (savedInstanceState == null) {
                showDetailsFragment();
            } else {
                setupToolbar();
            }
        } else {
            showMessage(getString(R.string.enquiry_editing_error));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
