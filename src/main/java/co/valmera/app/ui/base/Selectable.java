/*
 * A selection list reads the id and name and flips the selected flag; Parcelable lets items travel
 * in bundles.
 */
package co.valmera.app.ui.base;

import android.os.Parcelable;

/**
 * An item that a generic selection list shows and toggles.
 */
public interface Selectable extends Parcelable {
    String getItemId();

    String getItemName();

    boolean isSelected();

    void setIsSelected(boolean selected);
}
