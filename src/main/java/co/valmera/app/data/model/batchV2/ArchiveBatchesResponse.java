/*
 * Gson reads "data" into ArchiveData: the resulting archive flag and the pending online-test,
 * offline-test and assignment counts, all ints. Each is 0 when its key is missing, so a missing
 * count reads the same as nothing pending. getData is null when "data" is absent.
 */
package co.valmera.app.data.model.batchV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's reply to archiving (or unarchiving) a batch: the batch's archive flag and how many
 * online tests, offline tests and assignments of it are still pending.
 */
public class ArchiveBatchesResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArchiveData data;

    public ArchiveData getData() {
        return data;
    }

    public static class ArchiveData {
        @Expose
        @SerializedName("isArchive")
        private int isArchive;

        /**
         * For a reply with onlineTestCount 2, offlineTestCount 0 and assignmentCount 3, the three
         * getters return 2, 0 and 3, five pending items in all.
         */
        @Expose
        @SerializedName("onlineTestCount")
        private int onlineTestCount;

        @Expose
        @SerializedName("offlineTestCount")
        private int offlineTestCount;

        @Expose
        @SerializedName("assignmentCount")
        private int assignmentCount;

        public int getIsArchive() {
            return isArchive;
        }

        public int getOnlineTestCount() {
            return onlineTestCount;
        }

        public int getOfflineTestCount() {
            return offlineTestCount;
        }

        public int getAssignmentCount() {
            return assignmentCount;
        }
    }
}
