package co.valmera.app.ui.base;

/**
 * An item that a generic selection list shows and toggles.
 */
public interface Selectable {
    String getItemId();

    String getItemName();

    boolean isSelected();

    void setIsSelected(boolean selected);
}
