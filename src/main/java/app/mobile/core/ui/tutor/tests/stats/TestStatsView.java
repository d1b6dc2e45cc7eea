/*
 * Screen contract for a batch test's stats and marks, extending CouponHelpView. TestStatsPresenter
 * calls onStudentsLoaded with each page, and calls onStatsFetchFailed both for an unsuccessful
 * response and for a thrown error.
 */
package app.mobile.core.ui.tutor.tests.stats;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import core.app.main.ui.base.CouponHelpView;

/**
 * A batch test's stats or marks page (TestStatsFragment, EditTestMarksFragment): pages of the
 * students' marks, a student's own stats, and a failed fetch.
 */
public interface TestStatsView extends CouponHelpView {

    /**
     * A page of students; firstPage tells that it replaces what is shown.
     */
    void onStudentsLoaded(BatchStats batchStats, boolean firstPage);

    void onStudentStatsLoaded(StudentTestStatsv2 studentTestStats);

    void onStatsFetchFailed();

    /**
     * Hands over a test's link together with the test it belongs to.
     */
    void onTestLinkReceived(TestLinkModel.TestLink testLink, TestBaseModel testItem);

    BaseActivity provideBaseActivity();
}
