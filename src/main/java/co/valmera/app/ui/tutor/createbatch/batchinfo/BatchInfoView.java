/*
 * Callbacks the batch info presenter drives for the form, its pickers, progress and code check.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import android.view.View;

import core.app.main.ui.base.CouponHelpView;

/**
 * View of the batch info step of creating or editing a batch: category, course, subjects, code
 * and dates.
 */
public interface BatchInfoView extends CouponHelpView {

    void setupViews(View v);

    void openCourseSelection();

    void openSubjectSelection();

    void clearSelections();

    void resetCategorySpinner();

    void showProgress();

    void hideProgress();

    /**
     * isLoading true means a check is running; error true marks the code as taken or unchecked.
     */
    void showBatchCodeStatus(boolean isLoading, boolean error);
}
