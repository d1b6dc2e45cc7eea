/*
 * The response wraps a FolderDetail under "data", which gives the folder's id, its name and its
 * files. getData() may return null, but getAttachments() never does, because a missing list is
 * replaced by a new empty one on each call.
 */
package co.valmera.app.data.model.freeresources;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.notices.history.Attachment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A study-material folder with its files, as the folder screen shows it.
 */
public class FolderDetailModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private FolderDetail data;

    public FolderDetail getData() {
        return data;
    }

    public static class FolderDetail {
        /**
         * 0 when the reply lacks an id, the primitive's default.
         */
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("attachments")
        private ArrayList<Attachment> attachments;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Attachment> getAttachments() {
            return attachments == null ? new ArrayList<>() : attachments;
        }
    }
}
