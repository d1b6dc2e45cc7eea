package co.valmera.app.data.model.common.deeplink;

/**
 * Where a message, notification or banner leads inside the app.
 */
public class DeeplinkModel {
}
