package co.valmera.app.data.model.base;

/**
 * One item of the org's toolbar configuration.
 */
public class ToolbarItem {
}
