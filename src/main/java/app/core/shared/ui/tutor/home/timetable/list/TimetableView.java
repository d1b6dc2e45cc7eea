/*
 * Callbacks from the timetable presenter to the screen that lists a day's events.
 */
package app.core.shared.ui.tutor.home.timetable.list;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen that lists the timetable's events of a day.
 */
public interface TimetableView extends CouponHelpView {

    // ---- the timetable list's answers ----
    void onEventDeleted();

    /**
     * events holds every page loaded so far; containsTimetable is false when the answer carried no
     * data.
     */
    void showEvents(java.util.ArrayList<co.valmera.app.data.model.timetable.TimetableEvent> events, String date, Boolean containsTimetable);

    void onTestLinkClicked(co.valmera.app.data.model.student.TestLinkModel.TestLink link, co.valmera.app.data.model.base.TestBaseModel testBaseModel);
}
