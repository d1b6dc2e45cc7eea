package common.app.core.ui.screens.credits;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the coin management screen; formats the server's timestamps of the coin history
 * for its rows.
 */
public class CreditManagementPresenter<V extends CreditManagementView> extends BasePresenter<V> {

    /** The server's timestamps, in UTC. */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy, hh:mm a";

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
        SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = serverFormat.parse(createdAt.trim());
            return date == null ? "" : new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return "";
        }
    }
}
