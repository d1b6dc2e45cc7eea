/*
 * Calls the static DeleteUserPresenter.roleForFilter with each label.
 */
package shared.app.core.ui.tutor.deleteuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.common.AppConstants;

/**
 * The registered-users filter labels map to a role: students, parents, or all users (no role).
 */
public class DeleteUserPresenterTest {

    @Test
    public void filterLabelsMapToRoles() {
        // Roles are compared as Integer values taken from AppConstants.UserRole.
        assertEquals(Integer.valueOf(AppConstants.UserRole.STUDENT.getValue()), DeleteUserPresenter.roleForFilter("Students"));
        assertEquals(Integer.valueOf(AppConstants.UserRole.PARENT.getValue()), DeleteUserPresenter.roleForFilter("Parents"));
        // Both All users and a null label give null instead of a role value.
        assertNull(DeleteUserPresenter.roleForFilter("All users"));
        assertNull(DeleteUserPresenter.roleForFilter(null));
    }
}
