package app.shared.core.ui.tutor.createtest.testtimings;

import core.app.main.ui.base.CouponHelpView;

/**
 * The create-test step that picks the test's date and time (offline) or its start, end and result
 * times (online); it only shows messages from its presenter.
 */
public interface TestTimingsView extends CouponHelpView {
}
