/*
 * These are the callbacks MvpPresenter drives: the folder after a load, a refresh after a file
 * change, closing after a deletion, and hideProgress when a change ends.
 */
package core.app.main.ui.common.resources.studymaterial.folderdetail;

import co.valmera.app.data.model.freeresources.FolderDetailModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of a study-material folder's screen (FolderDetailActivity).
 */
public interface FolderDetailView extends CouponHelpView {
    void showFolderDetail(FolderDetailModel.FolderDetail folderDetail);

    void onFolderDetailRetry();

    void onFolderDetailRefresh();

    void onFolderDeleted();

    void hideProgress();
}
