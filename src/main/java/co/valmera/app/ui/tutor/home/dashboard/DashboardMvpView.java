/*
 * Extends CouponHelpView, so a dashboard view also answers that interface's calls besides its two
 * dashboard ones.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * The tutor dashboard tab: shows the loaded dashboard figures; loadDashboard starts a fetch.
 */
public interface DashboardMvpView extends CouponHelpView {

    void showDashboard(TutorDashboardModel model);

    void loadDashboard();
}
