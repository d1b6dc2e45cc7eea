/*
 * A mutable result whose request code and asked permissions are fixed at construction. The outcome
 * flags and the granted, denied and permanently denied lists are filled in afterwards through
 * setters. Generic and its numbered subclasses add no behaviour; they only let a result be told
 * apart by its runtime type.
 */
package app.common;

import java.util.ArrayList;
import java.util.List;

import rebus.permissionutils.PermissionEnum;

/**
 * The outcome of a permission request, typed by the request it answers.
 */
public abstract class PermissionResult {
    private final int requestCode;
    private final List<PermissionEnum> permissions;
    /**
     * Starts false, so shouldOpenSettings reports true until setAllGranted(true) is called.
     */
    private boolean allGranted;
    private boolean anyPermanentlyDenied;
    /**
     * The three lists start empty; their setters replace them with the caller's list object rather
     * than adding to it.
     */
    private ArrayList<PermissionEnum> granted = new ArrayList<>();
    private ArrayList<PermissionEnum> denied = new ArrayList<>();
    private ArrayList<PermissionEnum> permanentlyDenied = new ArrayList<>();

    public PermissionResult(int requestCode, List<PermissionEnum> permissions) {
        this.requestCode = requestCode;
        // The list is kept as passed, so later changes the caller makes to it show through
        // getPermissions.
        this.permissions = permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<PermissionEnum> getPermissions() {
        return permissions;
    }

    public void setAllGranted(boolean allGranted) {
        this.allGranted = allGranted;
    }

    public boolean isAllGranted() {
        return allGranted;
    }

    public void setAnyPermanentlyDenied(boolean anyPermanentlyDenied) {
        this.anyPermanentlyDenied = anyPermanentlyDenied;
    }

    public void setGranted(ArrayList<PermissionEnum> granted) {
        this.granted = granted;
    }

    public void setDenied(ArrayList<PermissionEnum> denied) {
        this.denied = denied;
    }

    /**
     * Replaces the list. No flag is derived from it, so allGranted has to be set separately to
     * match.
     */
    public void setPermanentlyDenied(ArrayList<PermissionEnum> permanentlyDenied) {
        this.permanentlyDenied = permanentlyDenied;
    }

    /**
     * The user did not grant everything asked for, so the settings screen may be the way left.
     */
    public boolean shouldOpenSettings() {
        // Depends on allGranted alone. With two of three permissions granted and none permanently
        // denied, it still gives true.
        return !allGranted;
    }

    /**
     * The only concrete type besides the numbered ones below, all of which extend it.
     */
    public static class Generic extends PermissionResult {
        public Generic(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    /**
     * Like every numbered subclass below, it only passes its arguments up. The request code it
     * holds is the constructor argument, not the number in the class name.
     */
    public static class Request1001 extends Generic {
        public Request1001(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1002 extends Generic {
        public Request1002(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1003 extends Generic {
        public Request1003(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1005 extends Generic {
        public Request1005(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1006 extends Generic {
        public Request1006(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1007 extends Generic {
        public Request1007(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1014 extends Generic {
        public Request1014(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1015 extends Generic {
        public Request1015(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1016 extends Generic {
        public Request1016(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1017 extends Generic {
        public Request1017(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1018 extends Generic {
        public Request1018(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }

    public static class Request1019 extends Generic {
        public Request1019(int requestCode, List<PermissionEnum> permissions) {
            super(requestCode, permissions);
        }
    }
}
