/*
 * Callbacks a batch settings presenter makes into its screen: setup finished, settings loaded, an
 * error message, the batch deleted, co-owner permission updates and their failures, and archive
 * changes.
 */
package core.app.shared.ui.tutor.batch.settings;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse;
import core.app.main.ui.base.CouponHelpView;

/**
 * The batch settings screen as its presenter sees it.
 */
public interface BatchSettingsView extends CouponHelpView {

    void onInitComplete();

    void onSettingsLoaded(BatchSettingsModel.BatchSettings data);

    void onErrorReceived(String message);

    void onBatchDeleted();

    void onPermissionUpdated(BatchCoownerSettings.PERMISSIONS permissions);

    /**
     * Receives the same permissions type as onPermissionUpdated, so the screen can tell which
     * permission set the failed update concerned.
     */
    void onPermissionUpdateFailed(BatchCoownerSettings.PERMISSIONS permissions);

    void showArchiveDialog(ArchiveBatchesResponse.ArchiveData data, int archive);

    void onArchiveStatusChanged(int archived);
}
