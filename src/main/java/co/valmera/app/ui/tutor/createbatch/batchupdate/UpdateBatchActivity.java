/*
 * Hosts the batch info form in edit mode for an existing batch passed in the launching intent,
 * sends the edits to the presenter, and returns the refreshed batch to the caller. onCreate reads
 * the batch and a timing flag, binds views, injects and attaches the presenter, then adds the form
 * fragment. When the fragment reports a save, onSaveBatch passes the edits to the presenter;
 * onBatchUpdated copies the returned fields into batchDetails and finishes with result code 12311,
 * while back and Up leave without that result.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.utils.events.BatchCodeEvent;
import app.common.AnalyticsManager;
import app.common.AppConstants;

import javax.inject.Inject;

public class UpdateBatchActivity extends BaseActivity implements UpdateBatchView, BatchInfoFragment.OnBatchSaveListener {

    @Inject
    public UpdateBatchPresenter<UpdateBatchView> presenter;

    /**
     * Read from the intent in onCreate, updated in place by onBatchUpdated and handed back whole
     * in the result.
     */
    public BatchList batchDetails;
    /**
     * Passed through unchanged from the incoming intent to the result intent.
     */
    public Boolean openTiming = false;
    @Override
    public void setUpScreen() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.logEvent("Batch Update");
    }



    @Override
    public void onBatchUpdated(BatchList updatedBatch) {
        // Copies field by field into the existing object, so fields of the original batch that are
        // not listed here keep their values in the result.
        batchDetails.setName(updatedBatch.getName());
        batchDetails.setBatchCode(updatedBatch.getBatchCode());
        batchDetails.setCategoryName(updatedBatch.getCategoryName());
        batchDetails.setCategoryId(updatedBatch.getCategoryId());
        batchDetails.setCourseName(updatedBatch.getCourseName());
        batchDetails.setCourseId(updatedBatch.getCourseId());
        batchDetails.setSubjectName(updatedBatch.getSubjectName());
        batchDetails.setSubjects(updatedBatch.getSubjects());
        batchDetails.setSubjectId(updatedBatch.getSubjectId());
        batchDetails.setCreatedDate(updatedBatch.getCreatedDate());
        finishWithResult();
    }

    public final void finishWithoutUpdate() {
        Intent intent = new Intent();
        // Result 1001 is set only when launched with OPEN_FROM_SETTINGS; otherwise no result is
        // set and the caller receives Android's default RESULT_CANCELED.
        if (this.getIntent().getBooleanExtra("OPEN_FROM_SETTINGS", false)) {
            this.setResult(1001,intent);
        }
        finish();
    }

    public final void finishWithResult() {
        ((ValmeraApplication) getApplicationContext()).getEventTracker().send(new BatchCodeEvent(batchDetails.getBatchCode()));
        Intent result = new Intent();
        result.putExtra("param_batch_details", batchDetails);
        result.putExtra("OPEN_TIMING", openTiming);
        setResult(12311, result);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        if (getIntent() != null) {
            batchDetails = getIntent().getParcelableExtra("param_batch_details");
            openTiming = getIntent().getBooleanExtra("OPEN_TIMING", false);
        } else {
            showMessage(R.string.error_in_updating_batch);
            finish();
            return;
        }
        // The presenter is attached before the fragment is added, so it is ready when the fragment
        // first calls onSaveBatch.
        injectDependencies();
        setupViews();
    }

    public final void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupViews() {
        setupToolbar();
        addBatchInfoFragment();
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.edit_batch_details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void addBatchInfoFragment() {
        // A fragment with this tag already exists after the activity is recreated, and adding
        // another would stack a second copy.
        if (getSupportFragmentManager().findFragmentByTag(BatchInfoFragment.TAG) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        BatchInfoFragment infoFragment = BatchInfoFragment.newInstance(batchDetails, true, false);
        ft.replace(R.id.frame_layout, infoFragment, BatchInfoFragment.TAG).addToBackStack(BatchInfoFragment.TAG);
        ft.commit();
    }

    @Override
    public void onSaveBatch(BatchBaseModel updatedBatchDetails) {
        // The code comes from the batch as it was opened, not from the edited model, so a changed
        // batch code still targets the original batch.
        presenter.updateBatch(batchDetails.getBatchCode(), updatedBatchDetails);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity rather than popping the fragment added to the back
        // stack.
        finishWithoutUpdate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithoutUpdate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
