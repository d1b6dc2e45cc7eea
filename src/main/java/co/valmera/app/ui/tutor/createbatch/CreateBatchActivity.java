/*
 * Runs batch creation inside one frame layout. In fresh mode the batch info step leads straight to
 * creation. In duplicate mode, the info step leads to a student selection step before the
 * presenter creates the batch. The intent extra picks the mode, and currentFragmentTag records the
 * visible step; back, up and the menu label all read that tag. The presenter is attached during
 * injection, gets the source code and mode in initViews, and reports back through onBatchCreated.
 */
package co.valmera.app.ui.tutor.createbatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventTracker;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsFragment;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import co.valmera.stdy.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class CreateBatchActivity extends BaseActivity implements CreateBatchView, BatchInfoFragment.OnBatchSaveListener,
        SelectStudentsFragment.SelectStudentsListener {

    @Inject
    public CreateBatchPresenter<CreateBatchView> presenter;

    /**
     * Working batch model; replaced by whatever the info fragment saves in onSaveBatch.
     */
    public BatchBaseModel batch;
    /**
     * Stays null in fresh mode; in duplicate mode it holds the source batch's code.
     */
    public String batchCode;

    public Toolbar toolbar;
    public FragmentTransaction fragmentTransaction;
    /**
     * Back, up and menu handlers call equals on this, so it must be set before they run.
     */
    public String currentFragmentTag;
    public boolean isDuplicate;
    public int totalBatchCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);

        if (getIntent() != null) {
            // The -1 default marks a missing count, which trackEvent then omits.
            totalBatchCount = getIntent().getIntExtra("TOTAL_BATCH_COUNT", -1);
            if (getIntent().getParcelableExtra("param_batch_details") != null) {
                batch = getIntent().getParcelableExtra("param_batch_details");
                // The source code is copied before being cleared on the model, so the copy still
                // identifies the original for the presenter and the student step.
                batchCode = batch.getBatchCode();
                // The duplicate string resource is appended to the existing name, so the copy
                // starts with a distinct name.
                batch.setName(batch.getName().concat(getString(R.string.duplicate)));
                batch.setBatchCode("");
                isDuplicate = true;
            } else {
                batch = new BatchBaseModel();
                isDuplicate = false;
            }
        }

        // Must run before initViews, which calls the injected presenter.
        setupInjection();
        initViews();
    }

    @Override
    public void onScreenViewed() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.logEvent("Batch Create");
        if (isDuplicate) {
            AppConstants.logEvent("Duplicate batch save created");
            AppConstants.logEvent(this, "Duplicate batch save created");
        }
    }

    public final void setupInjection() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setupBatchInfoToolbar();
        // After recreation, the fragment manager restores the visible fragment, so it is not
        // replaced again and its tag is recovered instead.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (shown == null) showBatchInfoFragment(); else currentFragmentTag = shown.getTag();
        presenter.setBatchCode(batchCode);
        presenter.setDuplicate(isDuplicate);

    }

    public final void showBatchInfoFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The third argument passes the mode, so the fragment knows whether this is a duplicate.
        fragmentTransaction.replace(R.id.frame_layout, BatchInfoFragment.newInstance(batch, false, isDuplicate),
                BatchInfoFragment.TAG).addToBackStack(BatchInfoFragment.TAG);
        fragmentTransaction.commit();
        currentFragmentTag = BatchInfoFragment.TAG;
    }

    public final void setupBatchInfoToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(isDuplicate ? R.string.duplicate_batch : R.string.create_new_batch));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showSelectStudentsFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, SelectStudentsFragment.newInstance(batchCode), SelectStudentsFragment.TAG).addToBackStack(SelectStudentsFragment.TAG);
        fragmentTransaction.commit();
        currentFragmentTag = SelectStudentsFragment.TAG;
    }

    public final void setupSelectStudentsToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.text_select_student);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onSaveBatch(BatchBaseModel batch) {
        this.batch = batch;
        if (isDuplicate) {
            setupSelectStudentsToolbar();
            showSelectStudentsFragment();
        } else {
            presenter.createBatch(batch, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so steps change by the tag rather than by popping the back
        // stack: the first step closes the screen and the second returns to the info step. The
        // back event is tracked in both cases.
        if (currentFragmentTag.equals(BatchInfoFragment.TAG)) {
            finish();
        } else if (currentFragmentTag.equals(SelectStudentsFragment.TAG)) {
            showBatchInfoFragment();
            currentFragmentTag = BatchInfoFragment.TAG;
            setupBatchInfoToolbar();
        }
        trackEvent("Add batch back button click", null, -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem itemView = menu.findItem(R.id.option_1);
        // The step label is shown only in duplicate mode, chosen by the current tag; fresh mode
        // blanks the title.
        if (isDuplicate) {
            if (currentFragmentTag.equals(BatchInfoFragment.TAG)) {
                itemView.setTitle(R.string.step_1_2);
            } else if (currentFragmentTag.equals(SelectStudentsFragment.TAG)) {
                itemView.setTitle(R.string.step_2_2);
            }
        } else {
            itemView.setTitle("");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow navigates the same way as back but logs no event.
        if (item.getItemId() == android.R.id.home) {
            if (currentFragmentTag.equals(BatchInfoFragment.TAG)) {
                finish();
            } else if (currentFragmentTag.equals(SelectStudentsFragment.TAG)) {
                showBatchInfoFragment();
                currentFragmentTag = BatchInfoFragment.TAG;
                setupBatchInfoToolbar();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onBatchCreated(String batchCode, boolean isDuplicate) {

        // The created event carries the count read in onCreate, which is dropped there if it was
        // -1.
        if (presenter.shouldLogBatchCreated())
            trackEvent("Batch create", batchCode, totalBatchCount);

        showToast(getString(R.string.batch_created_successfully));

        if (!isDuplicate) {
            Intent intent = new Intent(this, BatchDetailsActivity.class);
            // Takes the code from the model saved in onSaveBatch, not from the batchCode
            // parameter.
            intent.putExtra("PARAM_BATCH_CODE", batch.getBatchCode());
            finish();
            startActivity(intent);
        } else {
            trackEvent("Duplicate batch save created", batchCode, -1);
            // In duplicate mode the new code goes back to the calling screen as a RESULT_OK
            // result, instead of opening the details screen.
            Intent intent = new Intent();
            intent.putExtra("PARAM_BATCH_CODE", batchCode);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // A null batch code or a count of -1 is left out of the event
    public final void trackEvent(String action, String batchCode, int totalBatchCount) {
        // Any failure while building or sending the event is logged, so analytics can never break
        // the flow.
        try {
            // For example, trackEvent("Batch create", code, 5) sends three keys, while the
            // back-press call with null and -1 sends only ACTION.
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("ACTION", action);
            if (batchCode != null) {
                eventMap.put("batchCode", batchCode);
            }

            if (totalBatchCount != -1) {
                eventMap.put("totalBatchCount", totalBatchCount);
            }
            EventTracker.INSTANCE.track(eventMap, CreateBatchActivity.this);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onStudentsSelected(ArrayList<StudentBaseModel> selectedStudents) {
        // Combines the batch saved from the info step with the chosen students; this is the only
        // creation path in duplicate mode.
        presenter.createBatch(batch, selectedStudents);
    }
}
