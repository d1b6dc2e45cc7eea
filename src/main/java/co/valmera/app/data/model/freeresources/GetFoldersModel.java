/*
 * Maps a Gson-deserialised response whose "data" object holds a list of folders under "folders"
 * and a count under "foldersCount". Shared response fields come from BaseResponseModel.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetFoldersModel extends BaseResponseModel
{
    @Expose
    @SerializedName("data")
    private FoldersData foldersData;

    public FoldersData getFoldersData() {
        return foldersData;
    }

    public void setFoldersData(FoldersData foldersData) {
        this.foldersData = foldersData;
    }

    /**
     * Nested payload read from the "data" key. It stays null if the response has no "data".
     */
    public class FoldersData
    {
        @Expose
        @SerializedName("folders")
        private ArrayList<FolderModel> foldersList;

        /**
         * Read independently of the list. It is a primitive, so an absent key leaves it at 0
         * rather than null.
         */
        @Expose
        @SerializedName("foldersCount")
        private int totalCount;

        public ArrayList<FolderModel> getFoldersList() {
            return foldersList;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setFoldersList(ArrayList<FolderModel> foldersList) {
            this.foldersList = foldersList;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }
}
