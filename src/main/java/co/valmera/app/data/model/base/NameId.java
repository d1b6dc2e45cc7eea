package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An id with its display name (tags, categories, a class's subject and faculty); passed to and
 * from the item pickers as a parcelable.
 */
public class NameId implements Parcelable {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    @Expose
    @SerializedName("id")
    private int id;

    public NameId() {
    }

    public NameId(String name, int id) {
        this.name = name;
        this.id = id;
    }

    protected NameId(Parcel in) {
        name = in.readString();
        id = in.readInt();
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NameId> CREATOR = new Creator<NameId>() {
        @Override
        public NameId createFromParcel(Parcel in) {
            return new NameId(in);
        }

        @Override
        public NameId[] newArray(int size) {
            return new NameId[size];
        }
    };
}
