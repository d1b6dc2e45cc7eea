/*
 * Lets a host supply what the share dialog needs: the permissions matching given manifest
 * permission names, and the organization whose name titles the dialog.
 */
package lib.app.core.ui.common.share;

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import rebus.permissionutils.PermissionEnum;

/**
 * Host of the app sharing dialog in the resources list: maps manifest permission names to the permissions to ask,
 * and gives the organization whose details go into the shared text.
 */
public interface AppShareCallback {

    PermissionEnum[] getTagArray(String... tags);

    OrganizationDetails getOrganizationDetails();
}
