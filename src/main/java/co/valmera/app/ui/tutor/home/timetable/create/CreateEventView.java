package co.valmera.app.ui.tutor.home.timetable.create;

import core.app.main.ui.base.CouponHelpView;

/**
 * View of the event-creation screens (a timetable event, an enquiry follow-up time).
 */
public interface CreateEventView extends CouponHelpView {
}
