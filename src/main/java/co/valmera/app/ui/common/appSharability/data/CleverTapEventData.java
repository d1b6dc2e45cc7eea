/*
 * Holds an analytics event's name and property map and crosses parcels in the order name, then
 * map. The map is written with writeSerializable, so every value in it must be Serializable for
 * parceling to work.
 */
package co.valmera.app.ui.common.appSharability.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The analytics event sent when a share from the share dialog goes out: its name and properties
 * (none when null).
 */
public class CleverTapEventData implements Parcelable {

    private final String eventName;
    private final HashMap<String, Object> properties;

    public CleverTapEventData(String eventName, HashMap<String, Object> properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    @SuppressWarnings("unchecked")
    protected CleverTapEventData(Parcel in) {
        eventName = in.readString();
        // readSerializable returns an Object, hence the unchecked cast; a null map reads back as
        // null.
        properties = (HashMap<String, Object>) in.readSerializable();
    }

    public static final Creator<CleverTapEventData> CREATOR = new Creator<CleverTapEventData>() {
        @Override
        public CleverTapEventData createFromParcel(Parcel in) {
            return new CleverTapEventData(in);
        }

        @Override
        public CleverTapEventData[] newArray(int size) {
            return new CleverTapEventData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventName);
        // A value in properties that is not Serializable makes this write throw a
        // RuntimeException.
        dest.writeSerializable(properties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Returns the held map itself, so a caller's changes show up in this event.
     */
    public HashMap<String, Object> getProperties() {
        return properties;
    }
}
