/*
 * Id-and-name pair filled by Gson from the exposed name and id keys, passed between components as
 * a Parcel and picked in generic lists through Selectable. The selection flag has no @Expose and
 * is UI state; the Parcel constructor and writeToParcel must keep the same order of name, id and
 * selection byte.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.ui.base.Selectable;

/**
 * An id with its display name (tags, categories, subjects, chapters); selectable in the generic
 * single-item lists.
 */
public class NameId implements Parcelable, Selectable {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    @Expose
    @SerializedName("id")
    private int id;

    private boolean selected;

    public NameId() {
    }

    public NameId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getItemId() {
        // The int id as decimal text, e.g. 12 becomes "12", the reverse of setItemId.
        return String.valueOf(id);
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    protected NameId(Parcel in) {
        name = in.readString();
        // Read order mirrors writeToParcel: name, then id, then the selection byte, where non-zero
        // means selected.
        id = in.readInt();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeByte((byte) (selected ? 1 : 0));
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

    /**
     * Same as NameId(int, String) with the arguments swapped; both set the same fields.
     */
    public NameId(String name, int id) {
        this.id = id;
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the id from its text form (the Selectable item id); text that is not a number leaves
     * the id as it is.
     */
    public void setItemId(String itemId) {
        // Null is caught too, so setItemId(null) also keeps the previous id, while "7" sets it to
        // 7.
        try {
            this.id = Integer.parseInt(itemId);
        } catch (NumberFormatException | NullPointerException ignored) {
            // not a numeric id
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The name, as spinners and joined lists (a batch's subjects) show the item. */
    @Override
    public String toString() {
        // May return null when no name was set.
        return name;
    }
}
