/*
 * Callbacks that the edit presenter makes on the ui scheduler after a save or a parent removal
 * succeeds.
 */
package app.ui.profile.edit;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen that edits a student's or a parent's name and mobile (EditStudentParentActivity), as its presenter sees it.
 */
public interface ProfileView extends CouponHelpView {

    void onProfileUpdated(String name, String mobile);

    void trackProfileScreen();

    void onParentDeleted();
}
