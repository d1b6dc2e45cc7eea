/*
 * Backs the timetable list in two ways: date checks against the device clock, and paged loading of
 * a day's events. parseDay, startOfDay and secondOfDay turn server strings into midnight calendars
 * or seconds since midnight, and they treat anything unreadable as a no. fetchTimetableEvents
 * keeps the paging state (page, counts, events, loadedDate) along with a generation counter. A new
 * date or an explicit reload bumps the generation, so answers to older requests are dropped. Each
 * answer appends its page and hands the whole list to the view, and hasMoreItems and isLoading let
 * the list decide when to ask for the next page.
 */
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
        // parseDay and startOfDay both zero the time fields, so equals compares only the calendar
        // day, and any time part in the date string is ignored.
        Calendar day = parseDay(date, format);
        return day != null && day.equals(startOfDay(Calendar.getInstance()));
    }

    /**
     * Whether the date (in format) is before today; false for null or unparsable.
     */
    public boolean isPast(String date, String format) {
        Calendar day = parseDay(date, format);
        // before is strict, so today itself does not count as past.
        return day != null && day.before(startOfDay(Calendar.getInstance()));
    }

    /**
     * Whether the time now lies between startTime and endTime (times of day, "HH:mm:ss"). Unless
     * timesOnly, the shown date must also lie within startDate..endDate (dates in dateFormat).
     * Anything missing or unparsable counts as not ongoing.
     */
    public boolean isOngoing(String currentDate, String startTime, String endTime, String startDate,
                             String endDate, String dateFormat, boolean timesOnly) {
        // With timesOnly set, the date range is skipped and only the clock is checked.
        if (!timesOnly) {
            Calendar current = parseDay(currentDate, dateFormat);
            Calendar start = parseDay(startDate, dateFormat);
            Calendar end = parseDay(endDate, dateFormat);
            // The range is inclusive at both ends, so a current day equal to startDate or endDate
            // passes.
            if (current == null || start == null || end == null
                    || current.before(start) || current.after(end)) {
                return false;
            }
        }
        int start = secondOfDay(startTime);
        int end = secondOfDay(endTime);
        // A value of -1 from secondOfDay marks a time that is missing or unparsable.
        if (start < 0 || end < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        // Now is expressed in seconds since midnight, the same scale secondOfDay uses. For
        // example, 14:05:30 gives 14*3600+5*60+30 = 50730.
        int nowSecond = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        // Both ends are inclusive: with start 09:00:00 (32400) and end 10:00:00 (36000), 10:00:00
        // still counts as ongoing. If start is after end, no time passes both tests, so the result
        // is false.
        return nowSecond >= start && nowSecond <= end;
    }

    /**
     * Parses a date in the given pattern and returns it at midnight. Null, empty or unparsable
     * input gives null, and so does an invalid pattern, which SimpleDateFormat rejects with
     * IllegalArgumentException.
     */
    private static Calendar parseDay(String date, String format) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            // Each call builds its own formatter, so no formatter state is shared between calls.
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

    /**
     * Mutates the Calendar it is given and returns that same instance, which is why the callers
     * can compare the result directly.
     */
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
            // Only the time fields of the parsed Date are read afterwards, so whatever date part
            // the parse leaves does not affect the result.
            Date parsed = new SimpleDateFormat(DateUtils2.SERVER_TIME_FORMAT, Locale.getDefault()).parse(time);
            if (parsed == null) {
                return -1;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            // For example, 09:30:15 gives 9*3600+30*60+15 = 34215.
            return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        } catch (ParseException e) {
            return -1;
        }
    }

    // ---- loading the day's events page by page, deleting an event, who may edit ----

    public static final int PAGE_SIZE = 20;

    /**
     * Set before each page request and cleared only by the answer of the current generation,
     * success or error.
     */
    private boolean loading;
    /**
     * Bumped on every reset. An answer whose captured generation differs belongs to an older date
     * or filter and is ignored, so it cannot mix into the new list.
     */
    private int generation;
    /**
     * The next page to request. It starts at 1 and advances only after a page arrives.
     */
    private int page = 1;
    /**
     * Compared with totalCount by hasMoreItems. For example, with a total of 45, two pages give 40
     * < 45 so more remain; the third brings 5, reaching 45, and paging ends.
     */
    private int loadedCount;
    private int totalCount;
    /**
     * Date of the last answered page; a call for a different date resets paging.
     */
    private String loadedDate;
    /**
     * Every event loaded so far for the current date, in page order.
     */
    private final java.util.ArrayList<co.valmera.app.data.model.timetable.TimetableEvent> events = new java.util.ArrayList<>();

    /** Tutors manage the timetable: the org's admin, and faculty given the timetable permission. */
    public boolean canEditTimetable() {
        return isTutorUser() && (!isFacultyUser() || hasPermission("TIMETABLE"));
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return loadedCount < totalCount;
    }

    public java.util.ArrayList<co.valmera.app.data.model.jwplayer.HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    /** A guest has no timetable of its own until it signs in: its fetches are checked first. */
    public boolean shouldCheckFetchAllowed() {
        return isGuestUser();
    }

    public boolean isFetchAllowed() {
        // True whenever the DataManager holds any access token.
        return getDataManager().getAccessToken() != null;
    }

    /** The date (in the app's date format, "yyyy-MM-dd") as the header shows it, "Mon, 05 Mar". */
    public String getFormattedDate(String date) {
        return DateUtils2.formatDate(date, "yyyy-MM-dd", "EEE, dd MMM");
    }

    /**
     * The events of the date matching the search and the type filters (mode 1: only my classes).
     * A new date, search or filter (showLoading) starts from the first page; otherwise the next
     * page is appended.
     */
    public void fetchTimetableEvents(String date, String search, java.util.HashSet<Integer> filters, int mode, Boolean showLoading) {
        // A true showLoading forces a reset even for the same date; Boolean.TRUE.equals treats
        // null as false.
        boolean reset = Boolean.TRUE.equals(showLoading) || !date.equals(loadedDate);
        if (reset) {
            generation++;
            page = 1;
            loadedCount = 0;
            totalCount = 0;
            events.clear();
        }
        // Captured so that the answer can tell whether a reset happened while it was in flight.
        final int requestGeneration = generation;
        loading = true;
        if (Boolean.TRUE.equals(showLoading)) {
            getMvpView().showProgress();
        }
        // Filter ids are joined with commas and no spaces, so {2, 5} gives "2,5" and an empty set
        // gives an empty string. HashSet order is unspecified, so the order of ids can vary
        // between calls.
        StringBuilder types = new StringBuilder();
        for (Integer type : filters) {
            if (types.length() > 0) types.append(',');
            types.append(type);
        }
        getCompositeDisposable().add(getDataManager().getTimetableEvents(date, search, types.toString(), mode, page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A stale answer returns before it touches loading, because the newer request
                    // owns that flag.
                    if (requestGeneration != generation) {
                        return;
                    }
                    // Cleared before the attachment check, so the flag is not left set after the
                    // view has gone.
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    co.valmera.app.data.model.timetable.TimetableResponse.Data data = response.getData();
                    java.util.ArrayList<co.valmera.app.data.model.timetable.TimetableEvent> pageEvents =
                            data == null || data.getEvents() == null ? new java.util.ArrayList<>() : data.getEvents();
                    loadedDate = date;
                    // The page number advances even when the page was empty.
                    page++;
                    loadedCount += pageEvents.size();
                    // The server's total replaces the previous one on every page. A missing data
                    // block sets it to 0, which ends paging.
                    totalCount = data == null ? 0 : data.getTotalCount();
                    events.addAll(pageEvents);
                    // The view gets a copy, so later appends to events do not change a list it
                    // already holds.
                    getMvpView().showEvents(new java.util.ArrayList<>(events), date, data != null && data.isContainsTimetable());
                }, throwable -> {
                    // On error, the page number and counts stay as they were, so the next call
                    // requests the same page again.
                    if (requestGeneration != generation) {
                        return;
                    }
                    loading = false;
                    if (isViewAttached()) {
                        getMvpView().hideProgress();
                        getMvpView().showError(throwable.getMessage());
                    }
                }));
    }

    public void deleteEvent(int eventId) {
        // Deleting leaves the loaded pages and counts untouched; the view learns of success only
        // through onEventDeleted.
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().deleteTimetableEvent(eventId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().hideProgress();
                        getMvpView().onEventDeleted();
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().hideProgress();
                        getMvpView().showError(throwable.getMessage());
                    }
                }));
    }
}
