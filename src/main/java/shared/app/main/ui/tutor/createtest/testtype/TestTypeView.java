/*
 * Callbacks for the step where a tutor picks a test type and batch: a progress indicator switched
 * on request, and the batches to offer.
 */
package shared.app.main.ui.tutor.createtest.testtype;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * The create-test step that picks the test type and batch: shows progress and gets the tutor's
 * batches to choose from.
 */
public interface TestTypeView extends CouponHelpView {
    void showProgress();

    void hideProgress();

    void onBatchesLoaded(ArrayList<BatchBaseModel> batchList);
}
