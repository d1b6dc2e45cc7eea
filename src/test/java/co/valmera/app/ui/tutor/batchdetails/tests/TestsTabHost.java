package co.valmera.app.ui.tutor.batchdetails.tests;

import android.os.Bundle;
import android.widget.FrameLayout;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;

/**
 * The tests tab alone, hosted as BatchDetailsActivity hosts it (the batch of PARAM_BATCH_CODE from
 * the server), with co-owner settings as TestPerformanceActivity requires them (BatchDetailsActivity
 * gives the owner null, which that screen refuses): the real hosts also build every other tab, and
 * those fail on their own faults (see the report).
 */
public class TestsTabHost extends BaseActivity implements BatchDetailsTestsFragment.TestsHostListener {
    public BatchDetailsTestsFragment tab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(android.R.id.custom);
        setContentView(frame);
        DataManager dataManager = co.valmera.testing.Backend.dataManager();
        BatchList batch = dataManager.getBatchDetails(dataManager.getAccessToken(), getIntent().getStringExtra("PARAM_BATCH_CODE")).blockingFirst().getData();
        BatchCoownerSettings settings = new BatchCoownerSettings();
        tab = BatchDetailsTestsFragment.newInstance(batch, settings);
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, tab).commitNow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!tab.isDataLoaded()) tab.loadData(); // as the host's loadTab does for the selected tab
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onAddStudentsRequested() {
    }

    @Override
    public boolean canPostAnnouncement() {
        return true;
    }
}
