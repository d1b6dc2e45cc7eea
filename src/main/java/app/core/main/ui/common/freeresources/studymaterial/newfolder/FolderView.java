/*
 * Lets the folder presenter report back to the screen: the loaded tag choices, then exactly one of
 * the success callbacks per create or save, chosen by the kind of folder and, for batch creates,
 * by whether a parent was given.
 */
package app.core.main.ui.common.freeresources.studymaterial.newfolder;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the new/edit study-material folder screen (NewFolderActivity): told when the tags are
 * loaded and when a folder was created or saved.
 */
public interface FolderView extends CouponHelpView {
    /**
     * Receives a new list each time, empty rather than null when the server sends no tags.
     */
    void onTagsLoaded(ArrayList<NameId> tags);

    /** A free-material folder was created. */
    void onFolderCreatedWithTags(String folderName, ArrayList<NameId> selectedTags);

    /** A free-material or video folder was renamed/retagged. */
    void onFolderSaved(String folderName, ArrayList<NameId> selectedTags);

    /** A batch folder was renamed/retagged. */
    void onSubfolderSaved(String folderName, ArrayList<NameId> selectedTags);

    /** A video folder was created (parentFolderId -1: at the top). */
    void onVideoFolderAdded(String folderName, ArrayList<NameId> nameIds, int parentFolderId);

    /** A folder was created at the top of a batch's material. */
    void onBatchFolderAdded(String folderName, ArrayList<NameId> nameIds);

    /** A folder was created inside a batch folder. */
    void onBatchSubfolderAdded(String folderName, ArrayList<NameId> nameIds);
}
