// Stand-in for play-services-analytics (Google Analytics), whose classes only the 2015 release 8.4.0
// serves (the current -impl artifact is not served); the analytics service is not rebuilt.
// The install referrer's campaign is not tracked: the receiver takes the broadcast and does nothing.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
