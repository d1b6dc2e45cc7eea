/*
 * Turns the wizard's Calendar picks into display text and checks them against the clock and
 * against each other. Every call builds its own SimpleDateFormat, and the presenter keeps no state
 * of its own. isTimeBeforeNow copies the day, sets the chosen hour and minute, and then defers to
 * isBeforeNow. getMinDate turns the batch's server-format creation stamp into epoch milliseconds,
 * with 0 standing for no bound.
 */
package app.shared.core.ui.tutor.createtest.testtimings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The timing rules of the create-test wizard: how the picked dates and times read, and whether a
 * time lies in the past or an end comes after its start. No server calls.
 */
public class TestTimingsPresenter<V extends TestTimingsView> extends BasePresenter<V> {

    /**
     * The display patterns use hh with the a marker, so times show on a 12-hour clock, as in
     * "03:30 PM". The server pattern uses HH, the 24-hour hour.
     */
    static final String DATE_FORMAT = "dd MMM yyyy";
    static final String TIME_FORMAT = "hh:mm a";
    static final String DATE_TIME_FORMAT = "dd MMM yyyy, hh:mm a";
    static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    @Inject
    public TestTimingsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** Analytics of the step are sent for tutors, who assign the tests. */
    public boolean shouldTrackEvents() {
        return isTutorUser();
    }

    public String formatDate(Calendar calendar) {
        return format(calendar, DATE_FORMAT, false);
    }

    public String formatTime(Calendar calendar) {
        return format(calendar, TIME_FORMAT, false);
    }

    public String formatDateTime(Calendar calendar) {
        return format(calendar, DATE_TIME_FORMAT, false);
    }

    /**
     * A time as the server gave it: formatted in the calendar's own time zone, not the device's.
     */
    public String formatServerDateTime(Calendar calendar) {
        return format(calendar, DATE_TIME_FORMAT, true);
    }

    /**
     * A null calendar gives an empty string, not an exception. Month names follow the device
     * locale. The device time zone applies unless ownZone asks for the calendar's own zone.
     */
    private static String format(Calendar calendar, String pattern, boolean ownZone) {
        if (calendar == null) return "";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        if (ownZone) formatter.setTimeZone(calendar.getTimeZone());
        return formatter.format(calendar.getTime());
    }

    public boolean isBeforeNow(Calendar calendar) {
        // A null calendar counts as not past. Equal milliseconds also count as not past, because
        // the comparison is strict.
        return calendar != null && calendar.getTimeInMillis() < System.currentTimeMillis();
    }

    /** True only when both are set and the end is strictly later than the start. */
    public boolean isEndAfterStart(Calendar start, Calendar end) {
        return start != null && end != null && end.getTimeInMillis() > start.getTimeInMillis();
    }

    /** Whether the given day at hour:minute lies in the past. */
    public boolean isTimeBeforeNow(Calendar day, int hourOfDay, int minute) {
        if (day == null) return false;
        // The day is cloned so that the caller's Calendar keeps its own hour and minute. Zeroing
        // seconds and milliseconds makes the chosen minute start exactly. At 10:15:30, a pick of
        // 10:15 becomes 10:15:00, which is past.
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, hourOfDay);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return isBeforeNow(at);
    }

    /**
     * The earliest day a test can be dated: the batch's creation date (server format), or no bound
     * (0) when it is missing or unreadable.
     */
    public long getMinDate(String createdDate) {
        if (createdDate == null) return 0L;
        try {
            // No time zone is set on this formatter, so the stamp is read in the device's default
            // zone. Locale.US keeps the parse independent of the device language.
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(createdDate).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
