package co.valmera.app.ui.common.appSharability.data;

/**
 * App sharing content of the org settings. Parcelable, as screens hand it back in results.
 */
public class AppSharingData implements android.os.Parcelable {

    public AppSharingData() {
    }

    protected AppSharingData(android.os.Parcel in) {
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppSharingData> CREATOR = new Creator<AppSharingData>() {
        @Override
        public AppSharingData createFromParcel(android.os.Parcel in) {
            return new AppSharingData(in);
        }

        @Override
        public AppSharingData[] newArray(int size) {
            return new AppSharingData[size];
        }
    };
}
