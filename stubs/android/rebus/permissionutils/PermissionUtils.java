// Stand-in for permission-utils (rebus:permission-utils), which no registry serves here. Runtime
// permissions are asked through ActivityCompat.requestPermissions and reported from the result.
package rebus.permissionutils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Only this check is stubbed; the library also offers openApplicationSettings.
     */
    public static boolean isGranted(Context context, PermissionEnum permission) {
        return ContextCompat.checkSelfPermission(context, permission.toString())
                == PackageManager.PERMISSION_GRANTED;
    }
}
