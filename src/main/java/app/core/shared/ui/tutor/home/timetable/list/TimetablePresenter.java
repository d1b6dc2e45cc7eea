package app.core.shared.ui.tutor.home.timetable.list;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the timetable; answers the date questions its list asks about the shown day and
 * its events (today, past, ongoing), against the device clock.
 */
public class TimetablePresenter<V extends TimetableView> extends BasePresenter<V> {

    @Inject
    public TimetablePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Students and parents see the timetable; only tutors manage it.
     */
    public boolean isStudent() {
        return isStudentUser() || isParentUser();
    }

    /**
     * Whether the date (in format) is today; false for null or unparsable.
     */
    public boolean isToday(String date, String format) {
        Calendar day = parseDay(date, format);
        return day != null && day.equals(startOfDay(Calendar.getInstance()));
    }

    /**
     * Whether the date (in format) is before today; false for null or unparsable.
     */
    public boolean isPast(String date, String format) {
        Calendar day = parseDay(date, format);
        return day != null && day.before(startOfDay(Calendar.getInstance()));
    }

    /**
     * Whether the time now lies between startTime and endTime (times of day, "HH:mm:ss"). Unless
     * timesOnly, the shown date must also lie within startDate..endDate (dates in dateFormat).
     * Anything missing or unparsable counts as not ongoing.
     */
    public boolean isOngoing(String currentDate, String startTime, String endTime, String startDate,
                             String endDate, String dateFormat, boolean timesOnly) {
        if (!timesOnly) {
            Calendar current = parseDay(currentDate, dateFormat);
            Calendar start = parseDay(startDate, dateFormat);
            Calendar end = parseDay(endDate, dateFormat);
            if (current == null || start == null || end == null
                    || current.before(start) || current.after(end)) {
                return false;
            }
        }
        int start = secondOfDay(startTime);
        int end = secondOfDay(endTime);
        if (start < 0 || end < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int nowSecond = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        return nowSecond >= start && nowSecond <= end;
    }

    private static Calendar parseDay(String date, String format) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat(format, Locale.getDefault()).parse(date);
            if (parsed == null) {
                return null;
            }
            Calendar day = Calendar.getInstance();
            day.setTime(parsed);
            return startOfDay(day);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Seconds since midnight of a time of day, or -1 if missing or unparsable.
     */
    private static int secondOfDay(String time) {
        if (time == null || time.isEmpty()) {
            return -1;
        }
        try {
            Date parsed = new SimpleDateFormat(DateUtils2.SERVER_TIME_FORMAT, Locale.getDefault()).parse(time);
            if (parsed == null) {
                return -1;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        } catch (ParseException e) {
            return -1;
        }
    }
}
