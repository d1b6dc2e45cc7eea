package app.common.core.ui.tutor.batchdetails.resources;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen of a batch's (or the org's free) study material, as its presenter sees it.
 */
public interface ResourcesView extends CouponHelpView {
}
