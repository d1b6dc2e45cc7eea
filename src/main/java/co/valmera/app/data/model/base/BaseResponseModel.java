/*
 * Base class the response models extend so every reply exposes success and message; Gson fills
 * these private fields from the same JSON object as the subclass's data.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of the server's responses: a success flag and a message beside the data.
 */
public class BaseResponseModel {
    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
