package app.core.shared.ui.tutor.home.timetable.list;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen that lists the timetable's events of a day.
 */
public interface TimetableView extends CouponHelpView {
}
