// Stand-in for permission-utils (rebus:permission-utils), which no registry serves here. Runtime
// permissions are asked through ActivityCompat.requestPermissions and reported from the result.
package rebus.permissionutils;

import java.util.ArrayList;

public interface FullCallback {

    /** granted and denied split the asked permissions; deniedForever are the denied ones the
     *  system will not ask again for; asked are all of them. */
    void result(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied,
                ArrayList<PermissionEnum> deniedForever, ArrayList<PermissionEnum> asked);
}
