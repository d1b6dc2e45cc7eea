/*
 * Maps one recipient option from the recipients reply and can be parceled, so a list of options
 * with their selection state survives being passed between screens. The selected flag comes from
 * the JSON "isSelected" key and changes through setSelected.
 */
package co.valmera.app.data.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recipient group a notification can go to (a batch, a course, or an app-downloads audience):
 * its name and id ("value"); the picker marks it selected and shows it as a checkbox, or as a
 * radio button when "type" is "radio".
 */
public class RecipientModel implements Parcelable {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("value")
    private int value;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * The field is named selected but is mapped from "isSelected"; a missing key reads as false.
     */
    @Expose
    @SerializedName("isSelected")
    private boolean selected;

    public RecipientModel() {
    }

    /**
     * For options built in code: type stays null and selected stays false.
     */
    public RecipientModel(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Reads name, value, type and selected in the order writeToParcel writes them.
     */
    protected RecipientModel(Parcel in) {
        name = in.readString();
        value = in.readInt();
        type = in.readString();
        // The boolean travels as one byte, so any non-zero byte reads back as true, matching the 1
        // or 0 that writeToParcel writes.
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(value);
        dest.writeString(type);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecipientModel> CREATOR = new Creator<RecipientModel>() {
        @Override
        public RecipientModel createFromParcel(Parcel in) {
            return new RecipientModel(in);
        }

        @Override
        public RecipientModel[] newArray(int size) {
            return new RecipientModel[size];
        }
    };
}
