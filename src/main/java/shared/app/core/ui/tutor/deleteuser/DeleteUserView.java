/*
 * Callbacks that DeleteUserPresenter drives. single is true only when exactly one id was sent for
 * deletion.
 */
package shared.app.core.ui.tutor.deleteuser;

import co.valmera.app.data.model.user.DeleteUserApiModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * The delete-users screen as its presenter sees it: a loaded page of users, and the outcome of a
 * delete (after which the list is loaded again).
 */
public interface DeleteUserView extends CouponHelpView {

    void onUsersFetched(DeleteUserApiModel.DeleteUsersData deleteUsersData);

    void onUsersDeleted(boolean single);

    void refreshUsers();
}
