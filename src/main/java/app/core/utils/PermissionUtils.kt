/*
 * Maps manifest permission strings to PermissionEnum values. Names for which
 * fromManifestPermission gives null are dropped, so the result can be shorter than the input.
 */
package app.core.utils

import rebus.permissionutils.PermissionEnum

/** Turns manifest permission names into the permission enum that BaseActivity's requests take. */
object PermissionUtils {
    @JvmStatic
    fun toPermissions(vararg permissions: String): Array<PermissionEnum> =
        permissions.mapNotNull { PermissionEnum.fromManifestPermission(it) }.toTypedArray()
}
