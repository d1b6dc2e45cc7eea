package co.valmera.app.ui.common.appSharability.data;

/**
 * App sharing content of the org settings.
 */
public class AppSharingData {
}
