package lib.app.core.ui.student.dashboard;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the student's dashboard; formats the tests' server times in the device's time zone.
 */
public class MvpPresenter<V extends StudentDashboardView> extends BasePresenter<V> {

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * A server timestamp (UTC) as local time of day, "04:30 PM"; "" if unparsable.
     */
    public String formatTime(String date) {
        return DateUtils2.formatOnlineTestDate(date, DateUtils2.SERVER_DATE_FORMAT, "hh:mm a");
    }

    /**
     * A server timestamp (UTC) as local date and time, "05 Mar, 04:30 PM"; "" if unparsable.
     */
    public String formatDateTime(String date) {
        return DateUtils2.formatOnlineTestDate(date, DateUtils2.SERVER_DATE_FORMAT, "dd MMM, hh:mm a");
    }
}
