/*
 * Immutable value for one permission row: the constructor sets all four final fields once, and the
 * getters only read them, so a row cannot change after it is built.
 */
package co.valmera.app.data.model.base;

import rebus.permissionutils.PermissionEnum;

/**
 * One row of the permission dialog: the permission, its title, why it is needed and its icon.
 */
public class Permissions {
    private final PermissionEnum permission;
    private final String title;
    private final String description;
    /**
     * Taken as an int and returned unchanged; this class never interprets it.
     */
    private final int icon;

    public Permissions(PermissionEnum permission, String title, String description, int icon) {
        this.permission = permission;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public PermissionEnum getPermission() {
        return permission;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }
}
