/*
 * What the study material screen does for its presenter. It shows and hides a refreshing state
 * around loads and edits, takes pages of folder content, and reacts to edits, deletions, tags and
 * failed loads.
 */
package shared.core.app.ui.common.freeresources.studymaterial;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import core.app.main.ui.base.CouponHelpView;

/**
 * The study material folder screen (files and subfolders of a batch's or the free material), as
 * its presenter sees it.
 */
public interface StudyMaterialMvpView extends CouponHelpView {

    void showRefreshing();

    void hideRefreshing();

    /** A page of the folder came: its subfolders and files are added to those shown. */
    void onStudyMaterialLoaded(MultilevelFolderResponse.MultilevelFolder folder);

    /** The folder is loaded again; from its first page, dropping what is shown, when loadClean. */
    void loadStudyMaterial(boolean loadClean);

    /**
     * Sent when a page request fails or returns no folder data.
     */
    void onLoadError();

    /** Files were added to or removed from the folder. */
    void onAttachmentsUpdated();

    void onFolderDeleted();

    /** The batch's external link was set or removed. */
    void onStudyMaterialUpdated();

    /** The tags to filter the folder with came. */
    void onTagsFetched(ArrayList<NameId> nameIds);
}
