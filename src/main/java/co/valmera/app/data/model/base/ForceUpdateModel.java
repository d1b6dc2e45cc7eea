/*
 * Gson model of the app-version check; the payload under data holds the dialog title and message,
 * the target version name and three int flags. forceUpdate and enableInAppUpdate are exposed as
 * booleans that are true only for 1, while toUpdate is returned as the raw int for the caller to
 * interpret.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's app-version check: whether the installed version must or may be updated, and how.
 */
public class ForceUpdateModel {
    @Expose
    @SerializedName("data")
    private ForceUpdate data;

    public ForceUpdate getData() {
        return data;
    }

    /**
     * Static nested so Gson can build it on its own; missing flags parse as 0, which reads as
     * false.
     */
    public static class ForceUpdate {
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("message")
        private String message;
        @Expose
        @SerializedName("toUpdate")
        private int toUpdate;
        @Expose
        @SerializedName("forceUpdate")
        private int forceUpdate;
        @Expose
        @SerializedName("enableInAppUpdate")
        private int enableInAppUpdate;
        @Expose
        @SerializedName("versionName")
        private String versionName;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public int getToUpdate() {
            return toUpdate;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isForceUpdate() {
            return forceUpdate == 1;
        }

        public boolean isEnableInAppUpdate() {
            return enableInAppUpdate == 1;
        }
    }
}
