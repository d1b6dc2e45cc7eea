// Stand-in for a boolean of Android-FilePicker (com.droidninja:filepicker), which no registry
// serves here. The first commit calls an unidentified zero-argument boolean of
// droidninja.filepicker.utils; its callers use it as the scoped-storage check (write-storage is
// asked as read-storage), so it is true from API 29 (Android 10) on.
package droidninja.filepicker.utils;

import android.os.Build;

public final class FilePickerUtils {
    private FilePickerUtils() {
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
