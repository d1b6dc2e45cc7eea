// Stand-in for permission-utils (rebus:permission-utils), which no registry serves here. Runtime
// permissions are asked through ActivityCompat.requestPermissions and reported from the result.
package rebus.permissionutils;

import android.Manifest;

public enum PermissionEnum {
    CAMERA(Manifest.permission.CAMERA),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    SEND_SMS(Manifest.permission.SEND_SMS),
    RECEIVE_SMS(Manifest.permission.RECEIVE_SMS),
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    WRITE_CONTACTS(Manifest.permission.WRITE_CONTACTS),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /** The constant of a manifest permission, or null for one not listed here. */
    public static PermissionEnum fromManifestPermission(String permission) {
        for (PermissionEnum value : values()) {
            if (value.permission.equals(permission)) {
                return value;
            }
        }
        return null;
    }

    /** The manifest permission, e.g. "android.permission.CAMERA". */
    @Override
    public String toString() {
        return permission;
    }
}
