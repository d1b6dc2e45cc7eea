/*
 * Static-only holder: its one method hands the screen key unchanged to Survicate.enterScreen, with
 * no checks or state of its own.
 */
package analytics.tracking.screen;

import com.survicate.surveys.Survicate;

/**
 * Reports that a screen was opened, by its screen key (e.g. "SCREEN_REPORTS_TUTOR"), so
 * screen-targeted surveys can show there.
 */
public final class ScreenTracker {

    private ScreenTracker() {
    }

    public static void trackScreen(String screenKey) {
        Survicate.enterScreen(screenKey);
    }
}
