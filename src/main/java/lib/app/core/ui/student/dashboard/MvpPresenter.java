/*
 * Dashboard presenter that formats server times for display and loads the student's dashboard and
 * one batch's tests through DataManager with the stored access token. Each request runs on the io
 * scheduler, reports on the ui one and adds its subscription to the shared CompositeDisposable.
 * Results are dropped when no view is attached. A successful dashboard load records when it
 * happened, and isDataLoaded and canReloadData read that record to decide whether the screen loads
 * again.
 */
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

    // ---- loading the dashboard and a batch's tests ----

    /** A loaded dashboard is reloaded only after this long (ms) unless the user pulls to refresh. */
    public static final long RELOAD_INTERVAL_MS = 60_000L;

    /**
     * Set only by a successful dashboard response with data; nothing in this class resets it.
     */
    private boolean dataLoaded;
    /**
     * Zero until the first successful load, so canReloadData is true before any load.
     */
    private long loadedAt;

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /** True once the last load is older than RELOAD_INTERVAL_MS. */
    public boolean canReloadData() {
        // Example: loaded at 10 000 ms, at 69 999 ms the difference is 59 999 and gives false, at
        // 70 000 ms it reaches 60 000 and gives true.
        return System.currentTimeMillis() - loadedAt >= RELOAD_INTERVAL_MS;
    }

    public void fetchDashboard() {
        // The loading indicator is shown only when a view is there; the response handlers check
        // isViewAttached before touching the view again.
        if (getMvpView() != null) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getStudentDashboard(getDataManager().getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A success without data is reported as an error with the server's message,
                    // and it leaves dataLoaded and loadedAt as they were.
                    if (response.isSuccess() && response.getData() != null) {
                        dataLoaded = true;
                        loadedAt = System.currentTimeMillis();
                        getMvpView().showDashboard(response.getData());
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }

    public void fetchBatchTests(String batchCode) {
        if (getMvpView() != null) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getStudentBatchTests(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response.isSuccess()) {
                        // A success with no data still reaches the view as an empty list, so
                        // showTests never receives null from here.
                        getMvpView().showTests(response.getData() == null ? new java.util.ArrayList<>() : response.getData());
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }
}
