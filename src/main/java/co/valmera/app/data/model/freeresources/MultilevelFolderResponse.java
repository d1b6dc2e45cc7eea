/*
 * A reply wrapper whose MultilevelFolder holds one page of a folder. The folder and file lists
 * hold only this page's items, while the counts cover the whole folder: for example, foldersCount
 * 25 with ten folders on the page leaves 15 on other pages. Unlike FolderDetail, these getters
 * return null for lists that are absent.
 */
package co.valmera.app.data.model.freeresources;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.Attachment;

/**
 * One page of a study material folder (a batch's or the org's free material, any depth): its
 * subfolders and files, their totals, and the batch's external link.
 */
public class MultilevelFolderResponse {

    @SerializedName("data")
    private MultilevelFolder data;

    public MultilevelFolder getData() {
        return data;
    }

    /**
     * The folder's subfolders and files of this page, with the totals over all pages.
     */
    public static class MultilevelFolder {
        @SerializedName("folders")
        private ArrayList<FolderModel> folders;
        @SerializedName("attachments")
        private ArrayList<Attachment> attachments;
        @SerializedName("foldersCount")
        private int foldersCount;
        @SerializedName("attachmentsCount")
        private int attachmentsCount;
        /**
         * Null when the reply carries no external link for the batch.
         */
        @SerializedName("studyMaterialUrl")
        private StudyMaterialModel studyMaterialUrl;

        public ArrayList<FolderModel> getFolders() {
            return folders;
        }

        public ArrayList<Attachment> getAttachments() {
            return attachments;
        }

        public int getFoldersCount() {
            return foldersCount;
        }

        public int getAttachmentsCount() {
            return attachmentsCount;
        }

        public StudyMaterialModel getStudyMaterialUrl() {
            return studyMaterialUrl;
        }
    }
}
