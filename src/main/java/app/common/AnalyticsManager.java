package app.common;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

/**
 * The engagement-analytics client the app reports to.
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public CleverTapAPI getAnalyticsClient(Context context) {
        return CleverTapAPI.getDefaultInstance(context);
    }

    public CleverTapAPI getTracker(Context context) {
        return getAnalyticsClient(context);
    }
}
