/*
 * Gson fills the link, its title and its creator's name; each is null when its key is missing, and
 * the class only reads them back.
 */
package co.valmera.app.data.model.freeresources;

import com.google.gson.annotations.SerializedName;

/**
 * The external link a batch's study material may point to, shown above its root folder.
 */
public class StudyMaterialModel {

    @SerializedName("batchStudyMaterialUrl")
    private String batchStudyMaterialUrl;
    @SerializedName("name")
    private String name;
    @SerializedName("createdByName")
    private String createdByName;

    public String getBatchStudyMaterialUrl() {
        return batchStudyMaterialUrl;
    }

    /** The link's title. */
    public String getName() {
        return name;
    }

    public String getCreatedByName() {
        return createdByName;
    }
}
