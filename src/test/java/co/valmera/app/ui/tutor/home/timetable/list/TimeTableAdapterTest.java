/*
 * Binds TimeTableAdapter rows directly, with no screen or server. setUp builds the adapter around
 * a TimetablePresenter over the application's userRepository. bind parses a one-event JSON, passes
 * it to updateEvents for a date offset from today, and binds position 0 into a holder. The tests
 * then read the holder's status label, its type text and its options button. The user type set on
 * the shared DataManager decides whether options show, so it must be set before each bind.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import app.core.shared.ui.tutor.home.timetable.list.TimetablePresenter;
import app.core.shared.ui.tutor.home.timetable.list.TimetableView;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.timetable.TimetableEvent;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The timetable row's status label and options button: by the shown day, and by event type and
 * who is looking.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTableAdapterTest {
    private Context context;
    private DataManager dataManager;
    private TimeTableAdapter adapter;

    @Before
    public void setUp() {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        context = app;
        // The same repository the presenter uses, so user types set here reach the adapter.
        dataManager = app.userRepository;
        TimetablePresenter<TimetableView> presenter =
                new TimetablePresenter<>(dataManager, new SchedulerProvider(), new CompositeDisposable());
        adapter = new TimeTableAdapter(context, presenter, new ArrayList<>());
    }

    private TimeTableAdapter.TimetableViewHolder bind(String type, int dayOffset) {
        // Creates a fresh holder on each call; the three-argument overload rebinds a holder it is
        // given, which is how recycling is tested.
        return bind(type, dayOffset, adapter.onCreateViewHolder(new FrameLayout(context), 0));
    }

    private TimeTableAdapter.TimetableViewHolder bind(String type, int dayOffset, TimeTableAdapter.TimetableViewHolder holder) {
        Calendar day = Calendar.getInstance();
        // dayOffset -1 is yesterday and +1 is tomorrow; the date is formatted as yyyy-MM-dd in the
        // default locale.
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
        // Every event is named Physics and runs from 10:00 to 11:00; only the type changes between
        // binds.
        TimetableEvent event = new Gson().fromJson("{\"name\":\"Physics\",\"type\":\"" + type
                + "\",\"startTime\":\"10:00:00\",\"endTime\":\"11:00:00\"}", TimetableEvent.class);
        // Replaces the adapter's list with this single event, so position 0 is always the event
        // just built.
        adapter.updateEvents(date, true, new ArrayList<>(Collections.singletonList(event)));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void pastDayShowsCompletedAndFutureDayHidesTheLabel() {
        // A batch event on yesterday's date is past and is labelled Completed.
        TimeTableAdapter.TimetableViewHolder past = bind(TimetableEvent.EVENT_TYPE.Batch.getValue(), -1);
        assertEquals(View.VISIBLE, past.tv_time_left_event.getVisibility());
        assertEquals("Completed", past.tv_time_left_event.getText().toString());

        TimeTableAdapter.TimetableViewHolder future = bind(TimetableEvent.EVENT_TYPE.Batch.getValue(), 1);
        // Tomorrow's label is INVISIBLE rather than GONE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, future.tv_time_left_event.getVisibility());
        // The type text is shown upper-cased, as BATCH.
        assertEquals("BATCH", future.tv_event_type.getText().toString());
    }

    @Test
    public void customEventsOfferOptionsToStudentsOnly() {
        dataManager.setUserType(AppConstants.UserRole.STUDENT.getValue());
        // A student sees options on a custom event but not on an online test.
        assertEquals(View.VISIBLE, bind(TimetableEvent.EVENT_TYPE.Custom.getValue(), 1).iv_options.getVisibility());
        assertEquals(View.GONE, bind(TimetableEvent.EVENT_TYPE.OnlineTest.getValue(), 1).iv_options.getVisibility());

        dataManager.setUserType(AppConstants.UserRole.TUTOR.getValue());
        // A tutor gets the reverse: no options on a custom event, options on a batch event.
        assertEquals(View.GONE, bind(TimetableEvent.EVENT_TYPE.Custom.getValue(), 1).iv_options.getVisibility());
        assertEquals(View.VISIBLE, bind(TimetableEvent.EVENT_TYPE.Batch.getValue(), 1).iv_options.getVisibility());
    }

    /** A tutor's row recycled from a custom event into a batch event shows the options button again. */
    @Test
    public void aRecycledRowShowsTheTutorTheOptionsAgain() {
        dataManager.setUserType(AppConstants.UserRole.TUTOR.getValue());
        TimeTableAdapter.TimetableViewHolder holder = bind(TimetableEvent.EVENT_TYPE.Custom.getValue(), 1);
        assertEquals(View.GONE, holder.iv_options.getVisibility());
        // Rebinding the same holder from a custom event to a batch event must set the button back
        // to VISIBLE; a bind that only ever hides it would leave it GONE.
        bind(TimetableEvent.EVENT_TYPE.Batch.getValue(), 1, holder);
        assertEquals("options on the recycled batch row", View.VISIBLE, holder.iv_options.getVisibility());
    }
}
