package co.valmera.app.data.model.drawer;

/**
 * One option of the navigation drawer, as the org settings list it.
 */
public class DrawerOptionsModel {
}
