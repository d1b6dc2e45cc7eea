/*
 * Parses a file-upload reply. The stored file comes back in data as an Attachment, the type
 * notices and messages use, so its url and fileName are read through the same getters.
 */
package co.valmera.app.data.model.notices;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.notices.history.Attachment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's reply to a file upload: the stored file's address and name.
 */
public class UploadFileResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Attachment data;

    public Attachment getData() {
        return data;
    }
}
