/*
 * Checks whether a time picked on a given day already lies in the past, compared with the device
 * clock at the moment of the call.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import java.util.Calendar;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of event creation: checks the time picked for an event.
 */
public class CreateEventPresenter<V extends CreateEventView> extends BasePresenter<V> {

    @Inject
    public CreateEventPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * True when the day of the calendar at hours:minutes is already past; the calendar is not changed.
     */
    public boolean isInvalidTime(Calendar day, int hours, int minutes) {
        Calendar picked = (Calendar) day.clone();
        picked.set(Calendar.HOUR_OF_DAY, hours);
        picked.set(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are zeroed, so the current minute counts as past: at 10:30:20,
        // picking 10:30 gives 10:30:00, which is before now.
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked.before(Calendar.getInstance());
    }
}
