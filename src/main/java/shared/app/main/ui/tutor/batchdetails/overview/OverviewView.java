/*
 * The batch overview screen as its presenter drives it. Loading is started and finished around
 * each request, and results, archive changes and retries are pushed to it.
 */
package shared.app.main.ui.tutor.batchdetails.overview;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.dynamiccards.CTAModel;
import co.valmera.app.data.model.liveClasses.CreditsExhaustedMessage;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of a batch's overview page: the batch and its cards as loaded, the loading state, archive
 * changes, and the live-class credit warnings.
 */
public interface OverviewView extends CouponHelpView {

    /**
     * Called by the presenter after an archive change or a cancelled live session succeeds.
     */
    void refreshBatch();

    void onLoadingStarted();

    void onLoadingFinished();

    void onDeeplinkOpened(DeeplinkModel deeplinkModel);

    void showBatchDetails(BatchList batchDetails);

    void updateBatchCards(BatchList batchDetails);

    void hideCreditsWarning();

    void showCreditsWarning(CreditsExhaustedMessage creditsExhaustedMessage);

    void onArchiveToggled(int isArchive);

    void onRetry();

    void showCreditsExhaustedDialog(CTAModel cta);
}
