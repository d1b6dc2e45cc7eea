// Stand-in for the Freshchat SDK (com.freshchat.consumer.sdk), which no registry serves here; a
// support chat that needs Freshchat's service. It keeps what the app sets and opens nothing.
package com.freshchat.consumer.sdk;

public class FreshchatNotificationConfig {

    private boolean notificationSoundEnabled;
    private int smallIcon;
    private int largeIcon;
    private int priority;

    public FreshchatNotificationConfig setNotificationSoundEnabled(boolean enabled) {
        this.notificationSoundEnabled = enabled;
        return this;
    }

    public FreshchatNotificationConfig setSmallIcon(int drawableId) {
        this.smallIcon = drawableId;
        return this;
    }

    public FreshchatNotificationConfig setLargeIcon(int drawableId) {
        this.largeIcon = drawableId;
        return this;
    }

    public FreshchatNotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
