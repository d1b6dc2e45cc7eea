/*
 * Defines a fixed menu of five date-range filter options, each pairing a lowercase value string
 * with a display label and a drawable id, plus a per-instance selection flag. getEnquiryDates
 * builds the options, and the two static lookups search that list with a case-insensitive
 * substring match, returning the first hit or null. Instances travel between Android components as
 * Parcels, written and read field by field in one fixed order.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;
import co.valmera.stdy.R;

import java.util.ArrayList;

public class EnquiryDate implements Selectable, Parcelable {
    public static final String ALL_DAYS = "alldays";
    public static final String LAST_7_DAYS = "last7days";
    public static final String LAST_14_days = "last14days";
    public static final String LAST_MONTH = "lastmonth";
    public static final String CUSTOM = "custom";

    private String value;
    private String name;
    private int icon;
    private boolean isSelected;


    public EnquiryDate(String value, String name, int icon) {
        this.value = value;
        this.name = name;
        this.icon = icon;
    }

    /**
     * A new list and new instances are built on every call, so selection flags set on one returned
     * list never show up in another. The order here decides which entry a lookup returns first.
     */
    public static ArrayList<EnquiryDate> getEnquiryDates() {
        ArrayList<EnquiryDate> enquiryDates = new ArrayList<>();
        enquiryDates.add(new EnquiryDate(ALL_DAYS, "All", R.drawable.ic_demo_class));
        enquiryDates.add(new EnquiryDate(LAST_7_DAYS, "Last 7 days", R.drawable.ic_demo_class));
        enquiryDates.add(new EnquiryDate(LAST_14_days, "Last 14 days", R.drawable.ic_counselling));
        enquiryDates.add(new EnquiryDate(LAST_MONTH, "Last month", R.drawable.ic_counselling));
        enquiryDates.add(new EnquiryDate(CUSTOM, "Custom", R.drawable.ic_counselling));

        return enquiryDates;
    }

    /**
     * Lowercases both the label and the argument, then keeps the first label that contains the
     * argument. For example, "days" skips "All" and returns the "Last 7 days" entry, even though
     * "Last 14 days" also matches.
     */
    public static EnquiryDate valueOfDatesName(String name) {
        if (name == null) {
            return null;
        }

        for (EnquiryDate enquiryDate : getEnquiryDates()) {
            if (enquiryDate.getName().toLowerCase().contains(name.toLowerCase())) {
                return enquiryDate;
            }
        }

        return null;
    }

    /**
     * Uses the same first-substring rule against the value. For example, "14" skips "alldays" and
     * "last7days" and returns the "last14days" entry.
     */
    public static EnquiryDate valueOfDatesValue(String value) {
        if (value == null) {
            return null;
        }

        for (EnquiryDate enquiryDate : getEnquiryDates()) {
            if (enquiryDate.getValue().toLowerCase().contains(value.toLowerCase())) {
                return enquiryDate;
            }

        }

        return null;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * The id is the drawable resource id as text, so entries that share an icon share an id. "All"
     * and "Last 7 days" give the same id, and so do the last three options.
     */
    @Override
    public String getItemId() {
        return String.valueOf(getIcon());
    }

    @Override
    public String getItemName() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setItemId(String itemId) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes value, name, icon and then the selection flag as one byte. The Parcel constructor
     * reads them back in exactly this order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Any nonzero byte restores the
     * instance as selected.
     */
    public EnquiryDate(Parcel in) {
        this.value = in.readString();
        this.name = in.readString();
        this.icon = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<EnquiryDate> CREATOR = new Creator<EnquiryDate>() {
        @Override
        public EnquiryDate createFromParcel(Parcel source) {
            return new EnquiryDate(source);
        }

        @Override
        public EnquiryDate[] newArray(int size) {
            return new EnquiryDate[size];
        }
    };
}
