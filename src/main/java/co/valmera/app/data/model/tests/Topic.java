/*
 * Represents a chapter topic in three roles: Gson fills it from the topics JSON, Selectable lets a
 * list show and toggle it through getItemId, getItemName and the selected flag, and Parcelable
 * carries it, flag included, between screens. The selected field has no Gson annotations and
 * starts false; it changes only through setIsSelected or a Parcel read.
 */
package co.valmera.app.data.model.tests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.ui.base.Selectable;

/**
 * A topic of a chapter that an online test can be assigned from: its id (the batch test id the
 * test takes), name, online test type and the page that previews it.
 */
public class Topic implements Parcelable, Selectable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("chapterId")
    private int chapterId;

    @Expose
    @SerializedName("onlineTestType")
    private int onlineTestType;

    @Expose
    @SerializedName("previewUrl")
    private String previewUrl;

    private boolean selected;

    public Topic() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getOnlineTestType() {
        return onlineTestType;
    }

    public void setOnlineTestType(int onlineTestType) {
        this.onlineTestType = onlineTestType;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public String getItemId() {
        // Gives the int id as a string, so id 42 becomes "42", letting the topic be compared with
        // other Selectable items by string.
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

    /**
     * Reads in the order writeToParcel writes, with selected last as one byte, where any nonzero
     * value means true.
     */
    protected Topic(Parcel in) {
        id = in.readInt();
        name = in.readString();
        chapterId = in.readInt();
        onlineTestType = in.readInt();
        previewUrl = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(chapterId);
        dest.writeInt(onlineTestType);
        dest.writeString(previewUrl);
        // Writing the selected flag keeps the user's pick when the topic is passed through a
        // Parcel.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
