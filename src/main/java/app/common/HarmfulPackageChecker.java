package app.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds which of the server's blocked packages (screen recorders and other "harmful" apps) are
 * installed on the device, and reports them to the players, which stop playback while any is
 * present.
 */
public class HarmfulPackageChecker {

    /** Receives the installed blocked packages; an empty list means none was found. */
    public interface HarmfulPackageListener {
        void onHarmfulPackagesFound(List<String> harmfulPackageNames);
    }

    private final Context context;

    public HarmfulPackageChecker(Context context) {
        this.context = context;
    }

    public void checkHarmfulPackages(List<String> blockedPackages, HarmfulPackageListener listener) {
        List<String> found = new ArrayList<>();
        if (blockedPackages != null) {
            PackageManager packageManager = context.getPackageManager();
            for (String packageName : blockedPackages) {
                if (packageName == null || packageName.isEmpty() || found.contains(packageName)) {
                    continue;
                }
                try {
                    packageManager.getPackageInfo(packageName, 0);
                    found.add(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
        }
        if (listener != null) {
            listener.onHarmfulPackagesFound(found);
        }
    }
}
