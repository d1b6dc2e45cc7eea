/*
 * Serves two roles: Gson can fill a status from JSON, and getEnquiryStatuses builds the fixed list
 * for the enquiry form from the value constants. valueOfStatusName looks a status up in that list
 * by its display name or its value. toString returns the name, so a spinner can show the objects
 * directly.
 */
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

    // ---- the fixed status list of the enquiry form ----

    public static final String OPEN = "open";
    public static final String INTERESTED = "interested";
    public static final String CONVERTED = "converted";
    public static final String NOT_INTERESTED = "not_interested";

    /**
     * For the built-in statuses this is one of the constants above, while name holds the label
     * that is shown.
     */
    @Expose
    @SerializedName("value")
    private String value;

    public EnquiryStatus() {
    }

    public EnquiryStatus(String value, String name, String colorCode) {
        this.value = value;
        this.name = name;
        this.colorCode = colorCode;
    }

    /**
     * A newly built list of the statuses an enquiry can be set to, in form order.
     */
    public static java.util.ArrayList<EnquiryStatus> getEnquiryStatuses() {
        // Builds a new list on each call, so a caller may sort or change it without affecting any
        // other caller.
        java.util.ArrayList<EnquiryStatus> statuses = new java.util.ArrayList<>();
        statuses.add(new EnquiryStatus(OPEN, "Open", "#2196F3"));
        statuses.add(new EnquiryStatus(INTERESTED, "Interested", "#FF9800"));
        statuses.add(new EnquiryStatus(CONVERTED, "Converted", "#4CAF50"));
        statuses.add(new EnquiryStatus(NOT_INTERESTED, "Not interested", "#F44336"));
        return statuses;
    }

    /**
     * The status whose display name or value equals the argument, ignoring case; null if none.
     */
    public static EnquiryStatus valueOfStatusName(String name) {
        if (name == null) {
            return null;
        }
        // Each call builds new objects, so compare the results by getValue() and not by identity.
        // For example, "not interested" matches the name "Not interested" and "NOT_INTERESTED"
        // matches the value "not_interested"; both return the fourth status. An unknown string
        // returns null.
        for (EnquiryStatus status : getEnquiryStatuses()) {
            if (status.getName().equalsIgnoreCase(name) || status.getValue().equalsIgnoreCase(name)) {
                return status;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getItemName() {
        return getName();
    }

    /** The display name, as a spinner shows the selected item. */
    @Override
    public String toString() {
        return name;
    }
}
