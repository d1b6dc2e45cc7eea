package co.valmera.app.data.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A status a lead can be in, with the colour it is shown in ("#RRGGBB").
 */
public class EnquiryStatus {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("colorCode")
    private String colorCode;

    public String getName() {
        return name;
    }

    public String getColorCode() {
        return colorCode;
    }
}
