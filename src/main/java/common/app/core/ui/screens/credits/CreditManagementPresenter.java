/*
 * fetchCreditHistory requests the current page of 20 rows. On success it advances the page and
 * caches the balance and the redeem switch, which the screen later reads through the getters.
 * Errors go to the base presenter's API handling with a tag, and handleRetry, when called, fetches
 * the current page again. updateCredits overrides the cached balance locally, and resetPage
 * restarts from page 1.
 */
package common.app.core.ui.screens.credits;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import android.os.Bundle;
import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.credit.CreditsResponse;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the coin management screen: loads the coin history page by page with the balance,
 * and formats the server's timestamps of the history for its rows.
 */
public class CreditManagementPresenter<V extends CreditManagementView> extends BasePresenter<V> {

    /** The server's timestamps, in UTC. */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Rendered in the device's default locale and time zone with a 12-hour clock.
     */
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy, hh:mm a";
    private static final int PAGE_SIZE = 20;

    private int page = 1;
    private boolean loading;
    private boolean hasMoreItems = true;
    private boolean redeemEnabled;
    private int credits;

    @Inject
    public CreditManagementPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * The server timestamp in the device's time zone, e.g. "05 Mar 2021, 02:30 PM"; a missing or
     * unreadable timestamp gives "".
     */
    public String getFormattedDate(String createdAt) {
        if (createdAt == null || createdAt.trim().isEmpty()) {
            return "";
        }
        // New formatters are made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared.
        SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // For example, a timestamp at 09:00 UTC shows as 02:30 PM on a device at UTC+5:30, and
            // the shown day can shift in the same way.
            Date date = serverFormat.parse(createdAt.trim());
            return date == null ? "" : new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Loads the next page of the coin history; the balance, the redeem switch and the user come
     * with each page.
     */
    public void fetchCreditHistory() {
        setLoading(true);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getCreditHistory(getDataManager().getAccessToken(), page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onCreditHistory, this::onCreditHistoryError));
    }

    private void onCreditHistory(CreditsResponse.History response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        CreditsResponse.HistoryData data = response.getData();
        // A full page means more may follow: 20 rows keep paging on, and 13 rows end it.
        hasMoreItems = data.getHistory().size() == PAGE_SIZE;
        // page advances after every success, including the last one.
        page++;
        // The switch is on only when the server's flag equals YES.
        redeemEnabled = data.getIsRedeemEnabled() == AppConstants.YesNo.YES.getValue();
        // The balance arrives as text and is cached as an int for getCredits, while the view
        // receives the original text.
        credits = Integer.parseInt(data.getCredits());
        getMvpView().setUserDetails(data.getUserId(), data.getName());
        getMvpView().showCreditHistory(data.getCredits(), data.getHistory());
    }

    private void onCreditHistoryError(Throwable throwable) {
        // The flag clears and page is not advanced, so a retry asks for the same page.
        setLoading(false);
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException) {
            // Only API failures reach the view; other errors just hide the loading indicator.
            handleApiError((RetrofitException) throwable, null, "credit_history");
        }
    }

    @Override
    public void handleRetry(Bundle bundle, String apiTag) {
        // Ignores the bundle and the tag and loads the current page again.
        fetchCreditHistory();
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        super.setLoading(loading);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public boolean isRedeemEnabled() {
        return redeemEnabled;
    }

    public int getCredits() {
        return credits;
    }

    /** The balance after redeeming, until the history is reloaded. */
    public void updateCredits(int credits) {
        this.credits = credits;
    }

    public void resetPage() {
        // Leaves the cached balance and the loading flag as they are.
        page = 1;
        hasMoreItems = true;
    }
}
