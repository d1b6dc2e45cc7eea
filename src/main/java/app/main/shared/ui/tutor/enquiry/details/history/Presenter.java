package app.main.shared.ui.tutor.enquiry.details.history;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of a lead's history; formats the entries' server times in the device's time zone.
 */
public class Presenter<V extends EnquiryHistoryView> extends BasePresenter<V> {

    @Inject
    public Presenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * A server timestamp (UTC) as "05 Mar 2024, 04:30 PM" local time; "" if unparsable.
     */
    public String getFormattedDate(String date) {
        return DateUtils2.formatOnlineTestDate(date, DateUtils2.SERVER_DATE_FORMAT, "dd MMM yyyy, hh:mm a");
    }
}
