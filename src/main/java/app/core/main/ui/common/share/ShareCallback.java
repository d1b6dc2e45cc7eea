/*
 * Implemented by the screen hosting the sharing dialog, which calls it for the permission set to
 * request and for the organization details it needs.
 */
package app.core.main.ui.common.share;

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import rebus.permissionutils.PermissionEnum;

/**
 * Host of the sharing dialog: turns manifest permission names into the permissions to ask before sharing, and gives
 * the organization whose details go into the shared text.
 */
public interface ShareCallback {

    PermissionEnum[] getPermissions(String... perms);

    OrganizationDetails getOrganizationDetails();
}
