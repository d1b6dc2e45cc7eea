/*
 * Adds a per-device selection tick to a user from the server, which the delete-users list reads
 * and sets.
 */
package co.valmera.app.data.model.user;

import co.valmera.app.data.model.base.UserBaseModel;

/**
 * A registered user of the org in the delete-users list: the user as the server sends it, plus
 * whether it is ticked for a bulk delete on this device.
 */
public class DeleteUserModel extends UserBaseModel {
    /**
     * Transient, so Gson neither reads nor writes it, and every parsed user starts unticked.
     */
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
