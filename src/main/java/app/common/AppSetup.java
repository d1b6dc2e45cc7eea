package app.common;

import timber.log.Timber;

/**
 * Start-up of the app's logging, and the log calls the screens make.
 */
public class AppSetup {

    public static void initialize() {
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static void log(String message) {
        Timber.d(message);
    }

    public static void logWarning(String message) {
        Timber.w(message);
    }

    public static void logError(String message) {
        Timber.e(message);
    }
}
