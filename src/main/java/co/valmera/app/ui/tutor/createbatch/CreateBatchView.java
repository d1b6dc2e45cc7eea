/*
 * Callbacks the create or duplicate batch presenter makes on its screen.
 */
package co.valmera.app.ui.tutor.createbatch;

import core.app.main.ui.base.CouponHelpView;

/**
 * The create (or duplicate) batch screen as its presenter sees it.
 */
public interface CreateBatchView extends CouponHelpView {
    /** The screen is shown (its presenter was attached). */
    void onScreenViewed();

    /**
     * Receives the code of the batch just made and whether it was made as a duplicate.
     */
    void onBatchCreated(String batchCode, boolean isDuplicate);
}
