/*
 * Defines a fixed menu of three follow-up kinds (call, demo class, counselling), each pairing a
 * lowercase value with a display label and a drawable id, plus a selection flag.
 * getEnquiryFollowups builds the options, and the static lookups search that list
 * case-insensitively by substring, returning the first match or null. Instances move between
 * Android components as Parcels written and read in one fixed field order.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;
import co.valmera.stdy.R;

import java.util.ArrayList;

public class EnquiryFollowup implements Selectable, Parcelable {
    public static final String CALL = "call";
    public static final String DEMO_CLASS = "demo";
    public static final String COUNSELLING = "counselling";


    private String value;
    private String name;
    private int icon;
    private boolean isSelected;


    public EnquiryFollowup(String value, String name, int icon) {
        this.value = value;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Builds new instances on every call, so selection state does not carry across calls. List
     * order decides which entry a lookup picks first.
     */
    public static ArrayList<EnquiryFollowup> getEnquiryFollowups() {
        ArrayList<EnquiryFollowup> enquiryFollowups = new ArrayList<>();
        enquiryFollowups.add(new EnquiryFollowup(CALL, "Call", R.drawable.ic_call_green));
        enquiryFollowups.add(new EnquiryFollowup(DEMO_CLASS, "Demo Class", R.drawable.ic_demo_class));
        enquiryFollowups.add(new EnquiryFollowup(COUNSELLING, "Counselling", R.drawable.ic_counselling));
        return enquiryFollowups;
    }

    /**
     * Lowercases both sides and returns the first entry whose label contains the argument. For
     * example, "class" returns the "Demo Class" entry. A null argument returns null without
     * scanning.
     */
    public static EnquiryFollowup valueOfFollowupName(String name) {
        if (name == null) {
            return null;
        }

        for (EnquiryFollowup enquiryFollowup : getEnquiryFollowups()) {
            if (enquiryFollowup.getName().toLowerCase().contains(name.toLowerCase())) {
                return enquiryFollowup;
            }
        }

        return null;
    }

    /**
     * Uses the same first-substring rule against the value. For example, "c" matches "call" and
     * "counselling", but "call" comes first in the list and is returned.
     */
    public static EnquiryFollowup valueOfFollowupValue(String value) {
        if (value == null) {
            return null;
        }

        for (EnquiryFollowup enquiryFollowup : getEnquiryFollowups()) {
            if (enquiryFollowup.getValue().toLowerCase().contains(value.toLowerCase())) {
                return enquiryFollowup;
            }

        }

        return null;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * The id is the drawable resource id as text. The three icons here differ, so each option has
     * its own id.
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
     * Field order (value, name, icon, selection byte) must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in the written order. A nonzero byte means selected.
     */
    public EnquiryFollowup(Parcel in) {
        this.value = in.readString();
        this.name = in.readString();
        this.icon = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<EnquiryFollowup> CREATOR = new Creator<EnquiryFollowup>() {
        @Override
        public EnquiryFollowup createFromParcel(Parcel source) {
            return new EnquiryFollowup(source);
        }

        @Override
        public EnquiryFollowup[] newArray(int size) {
            return new EnquiryFollowup[size];
        }
    };
}
