// Stand-in for play-services-analytics (Google Analytics), whose classes only the 2015 release 8.4.0
// serves (the current -impl artifact is not served); the analytics service is not rebuilt.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }
}
