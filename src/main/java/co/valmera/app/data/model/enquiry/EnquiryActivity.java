/*
 * Gson fills the follow-up type and the end time as plain strings and nothing here parses them, so
 * a caller must convert the UTC time to local time itself.
 */
package co.valmera.app.data.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A follow-up activity planned on a lead: its follow-up type (an EnquiryFollowup value) and
 * when it ends (server time, UTC).
 */
public class EnquiryActivity {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("endTime")
    private String endTime;

    public String getType() {
        return type;
    }

    public String getEndTime() {
        return endTime;
    }
}
