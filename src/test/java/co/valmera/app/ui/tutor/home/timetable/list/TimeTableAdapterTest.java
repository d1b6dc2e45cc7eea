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

import java.util.ArrayList;
import java.util.Collections;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import app.core.shared.ui.tutor.home.timetable.list.TimetablePresenter;
import app.core.shared.ui.tutor.home.timetable.list.TimetableView;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/** An event row's status by the date shown (past: completed; future: no tag), and who gets the row's options on a class. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableAdapterTest {
    private Context context;
    private DataManager dataManager;

    @Before
    public void setUp() {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        context = app;
        dataManager = app.userRepository;
    }

    private TimeTableAdapter.TimetableViewHolder bind(String date) {
        TimetableEvent event = new Gson().fromJson("{\"id\":1,\"name\":\"Algebra revision\",\"type\":\"batch\","
                + "\"startTime\":\"07:00:00\",\"endTime\":\"08:00:00\"}", TimetableEvent.class);
        TimeTableAdapter adapter = new TimeTableAdapter(context,
                new TimetablePresenter<TimetableView>(dataManager, new SchedulerProvider(), new CompositeDisposable()), new ArrayList<>());
        adapter.updateEvents(date, true, new ArrayList<>(Collections.singletonList(event)));
        TimeTableAdapter.TimetableViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void aPastDayIsCompletedAndAFutureDayIsNotTagged() {
        dataManager.setUserType(AppConstants.UserRole.TUTOR.getValue());
        TimeTableAdapter.TimetableViewHolder past = bind("2020-01-06");
        assertEquals(View.VISIBLE, past.tv_time_left_event.getVisibility());
        assertEquals(context.getString(R.string.event_completed), past.tv_time_left_event.getText().toString());
        assertEquals(View.INVISIBLE, bind("2099-01-05").tv_time_left_event.getVisibility());
    }

    @Test
    public void aStudentGetsNoOptionsOnAClass() {
        dataManager.setUserType(AppConstants.UserRole.STUDENT.getValue());
        assertEquals(View.GONE, bind("2099-01-05").iv_options.getVisibility());
        dataManager.setUserType(AppConstants.UserRole.TUTOR.getValue());
        assertEquals(View.VISIBLE, bind("2099-01-05").iv_options.getVisibility());
    }
}
