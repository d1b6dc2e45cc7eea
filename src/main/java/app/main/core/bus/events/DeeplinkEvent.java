/*
 * Carries the opened link's DeeplinkModel to subscribers of the event bus. The model is fixed at
 * construction and passed through unchecked.
 */
package app.main.core.bus.events;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * A deep link was opened somewhere in the app.
 */
public class DeeplinkEvent {
    private final DeeplinkModel deeplink;

    public DeeplinkEvent(DeeplinkModel deeplink) {
        this.deeplink = deeplink;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
