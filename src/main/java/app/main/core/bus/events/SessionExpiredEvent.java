package app.main.core.bus.events;

/**
 * The server ended the session: the screens log the user out.
 */
public class SessionExpiredEvent {
}
