package core.app.shared.ui.common.freeresources;

import core.app.main.ui.base.CouponHelpView;

/**
 * View of the free resources screen (FreeResourcesActivity); its presenter only uses the base view calls.
 */
public interface FreeResourcesView extends CouponHelpView {
}
