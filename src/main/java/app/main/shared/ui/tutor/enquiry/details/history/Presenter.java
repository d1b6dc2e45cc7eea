/*
 * Pages through a lead's history and formats its times. fetchEnquiryHistory sets the loading flag
 * and requests a page on the io scheduler. On the ui thread it records whether more remain,
 * advances currentPage and hands the page to the attached view. A failure clears loading and goes
 * to handleError.
 */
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
        // Parses with the server format and renders a 12-hour pattern with day, short month, year
        // and AM/PM marker.
        return DateUtils2.formatOnlineTestDate(date, DateUtils2.SERVER_DATE_FORMAT, "dd MMM yyyy, hh:mm a");
    }

    public static final int START_PAGE = 1;

    private int currentPage = START_PAGE;
    private boolean loading;
    private boolean hasMoreItems = true;

    public int getStartPage() {
        return START_PAGE;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // Mirrors the flag locally after the base class handles it, so isLoading answers from this
        // presenter.
        this.loading = loading;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    /**
     * Loads one page of a lead's history (-1 asks for the first page) and hands it to the view;
     * an empty page ends the list.
     */
    public void fetchEnquiryHistory(int enquiryId, int page) {
        setLoading(true);
        getCompositeDisposable().add(getDataManager().getEnquiryHistory(enquiryId, page)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(history -> {
                    // Only an empty page ends the list; a page of three entries still leaves
                    // hasMoreItems true.
                    hasMoreItems = !history.isEmpty();
                    // currentPage counts successful loads from START_PAGE and never reads the page
                    // argument: starting at 1, two loads leave it at 3.
                    currentPage++;
                    if (isViewAttached()) {
                        getMvpView().showHistory(history);
                    }
                }, throwable -> {
                    setLoading(false);
                    if (isViewAttached()) {
                        // Only a RetrofitException is passed on; any other throwable reaches
                        // handleError as null.
                        handleError(throwable instanceof co.valmera.app.data.network.retrofit.RetrofitException
                                ? (co.valmera.app.data.network.retrofit.RetrofitException) throwable : null, null, null);
                    }
                }));
    }
}
