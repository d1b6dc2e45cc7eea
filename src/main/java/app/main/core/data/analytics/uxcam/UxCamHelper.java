/*
 * A singleton gate for session logging. Until prepare is called, start and logEvent do nothing;
 * afterwards they only write an info line through Timber, holding either the activity's simple
 * class name or the event with its properties.
 */
package app.main.core.data.analytics.uxcam;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * The session check that an org turns on with its uxCamEnabled flag. The recording service
 * itself is not part of this build; a session is only logged.
 */
@Singleton
public class UxCamHelper {
    /**
     * Set once by prepare and never cleared.
     */
    private boolean prepared;

    @Inject
    public UxCamHelper() {
    }

    public void prepare() {
        prepared = true;
    }

    public void start(Activity activity) {
        if (prepared) {
            Timber.i("Session check started on %s", activity.getClass().getSimpleName());
        }
    }

    /**
     * An event of the session (such as a course purchase) with its properties; only logged.
     */
    public void logEvent(String event, java.util.Map<String, Object> properties) {
        if (prepared) {
            Timber.i("Session event %s %s", event, properties);
        }
    }
}
