// Stand-in for permission-utils (rebus:permission-utils), which no registry serves here. Runtime
// permissions are asked through ActivityCompat.requestPermissions and reported from the result.
// A request waits, by its request code, for the activity to pass the result to handleResult.
package rebus.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionManager {

    /** Request codes of this class: below 16 bits (FragmentActivity's limit), apart from the app's. */
    private static final int FIRST_REQUEST_CODE = 0x5000;
    private static final int LAST_REQUEST_CODE = 0x5FFF;

    private static final Map<Integer, PermissionManager> pending = new HashMap<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    private final ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private FullCallback callback;

    public static PermissionManager Builder() {
        return new PermissionManager();
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Asks for the permissions not yet granted; when all are granted, reports at once. */
    public void ask(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                missing.add(permission.toString());
            }
        }
        if (missing.isEmpty()) {
            report(activity, new String[0], new int[0]);
            return;
        }
        int requestCode;
        synchronized (PermissionManager.class) {
            requestCode = nextRequestCode;
            nextRequestCode = requestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : requestCode + 1;
            pending.put(requestCode, this);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** Passes an activity's onRequestPermissionsResult to the request that asked with this code. */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager manager;
        synchronized (PermissionManager.class) {
            manager = pending.remove(requestCode);
        }
        if (manager != null) {
            manager.report(activity, permissions, grantResults);
        }
    }

    private void report(Activity activity, String[] resultPermissions, int[] grantResults) {
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        ArrayList<PermissionEnum> asked = new ArrayList<>(permissions);
        for (PermissionEnum permission : permissions) {
            String name = permission.toString();
            int result = PackageManager.PERMISSION_DENIED;
            boolean inResult = false;
            for (int i = 0; i < resultPermissions.length && i < grantResults.length; i++) {
                if (name.equals(resultPermissions[i])) {
                    result = grantResults[i];
                    inResult = true;
                    break;
                }
            }
            if (!inResult && PermissionUtils.isGranted(activity, permission)) {
                result = PackageManager.PERMISSION_GRANTED;
            }
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (callback != null) {
            callback.result(granted, denied, deniedForever, asked);
        }
    }
}
