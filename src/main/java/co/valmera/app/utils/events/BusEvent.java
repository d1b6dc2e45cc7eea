package co.valmera.app.utils.events;

/**
 * Bus event sent when a screen that may have changed the tutor's batches closes, so the homes'
 * batch lists reload.
 */
public class BusEvent {
}
