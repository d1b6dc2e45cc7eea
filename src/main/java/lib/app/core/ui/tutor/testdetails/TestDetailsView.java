/*
 * Callbacks the tutor's test screen receives: stats loaded or failed, marks uploaded and test
 * deleted, plus refresh hooks and screen-tracking calls.
 */
package lib.app.core.ui.tutor.testdetails;

import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.ui.base.ActivityComponent;
import core.app.main.ui.base.CouponHelpView;

/**
 * The tutor's screen of one batch test (TestPerformanceActivity): its stats, marks uploads and deletion.
 */
public interface TestDetailsView extends CouponHelpView {

    void onStatsLoaded(BatchStats stats);

    void onStatsError();

    void onStatsRefreshed();

    void onRefreshRequested();

    /**
     * isSmsChecked is the notifyStudent flag of the upload, and it is always false after a section
     * save.
     */
    void onMarksUploaded(boolean isSmsChecked);

    void onTestDeleted();

    ActivityComponent getViewModel();

    void trackUploadOfflineMarksScreen();

    void trackEditOfflineMarksScreen();

    void trackDeleteScreen();
}
