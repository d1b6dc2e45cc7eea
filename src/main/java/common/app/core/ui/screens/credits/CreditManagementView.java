package common.app.core.ui.screens.credits;

import core.app.main.ui.base.CouponHelpView;

/**
 * The coin management screen as its presenter sees it.
 */
public interface CreditManagementView extends CouponHelpView {
}
