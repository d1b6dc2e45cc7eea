/*
 * Describes one profile info section and makes it Parcelable, so a section and all its
 * InfoItemModel fields can go into a Bundle or Intent. The Parcel constructor reads in exactly the
 * order writeToParcel writes: the name, the editable flag, then the typed list of items, each
 * written by InfoItemModel's own writeToParcel.
 */
package co.valmera.app.data.model.studentprofile.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One section of a user's profile info (e.g. "Bank Details"): its name, whether it may be edited
 * (YesNo value) and its fields.
 */
public class InfoAdapterModel implements Parcelable {
    private String sectionName;
    private int isEditable;
    private ArrayList<InfoItemModel> subSections = new ArrayList<>();

    public InfoAdapterModel() {
    }

    protected InfoAdapterModel(Parcel in) {
        sectionName = in.readString();
        isEditable = in.readInt();
        // Must keep the same order as writeToParcel, because a reordered or added field shifts
        // every later read; createTypedArrayList gives null if a null list was written.
        subSections = in.createTypedArrayList(InfoItemModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionName);
        dest.writeInt(isEditable);
        dest.writeTypedList(subSections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoAdapterModel> CREATOR = new Creator<InfoAdapterModel>() {
        @Override
        public InfoAdapterModel createFromParcel(Parcel in) {
            return new InfoAdapterModel(in);
        }

        @Override
        public InfoAdapterModel[] newArray(int size) {
            return new InfoAdapterModel[size];
        }
    };

    public String getSectionName() {
        return sectionName;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public ArrayList<InfoItemModel> getSubSections() {
        return subSections;
    }
}
