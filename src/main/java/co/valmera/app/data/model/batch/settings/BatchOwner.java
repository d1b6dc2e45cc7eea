package co.valmera.app.data.model.batch.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tutor who owns a batch, as listed in the batch's settings: the tutor's user id, name, mobile
 * number and picture.
 */
public class BatchOwner {
    @Expose
    @SerializedName("tutorId")
    private int tutorId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public int getTutorId() {
        return tutorId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
