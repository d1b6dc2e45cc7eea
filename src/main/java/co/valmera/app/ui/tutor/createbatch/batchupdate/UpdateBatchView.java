/*
 * Callbacks for the edit batch screen.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import co.valmera.app.data.model.batch.list.BatchList;
import core.app.main.ui.base.CouponHelpView;

/**
 * The edit batch screen as its presenter sees it.
 */
public interface UpdateBatchView extends CouponHelpView {
    /** The screen is shown (its presenter was attached). */
    void setUpScreen();

    /**
     * Called only when the reply carried data, with the batch as the server returned it.
     */
    void onBatchUpdated(BatchList updatedBatch);
}
