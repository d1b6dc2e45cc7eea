/*
 * Installs one package into Robolectric's shadow package manager, then asks the checker about it
 * and about one absent package, expecting only the installed name back.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The players' harmful-app check: only the blocked packages that are installed are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class HarmfulPackageCheckerTest {

    @Test
    public void reportsOnlyInstalledBlockedPackages() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.example.screenrecorder";
        // Only this package exists in the shadow manager, so the second name must come back
        // missing.
        shadowOf(context.getPackageManager()).installPackage(recorder);

        List<String> found = new ArrayList<>();
        // Every list passed to the callback is collected, so the assert also fails if extra names
        // arrive across several calls.
        new HarmfulPackageChecker(context).checkHarmfulPackages(
                Arrays.asList("com.example.screenrecorder", "com.example.notinstalled"), found::addAll);

        assertEquals(Arrays.asList("com.example.screenrecorder"), found);
    }
}
