/*
 * Binds one StudentAttendance row through AttendanceHistoryAdapter and checks the feedback line,
 * the absent marker and the time range against the user role stored in the app's DataManager.
 * setUp takes the DataManager from the Robolectric application's userRepository and builds a real
 * AttendancePresenter on it. The role each test writes with setUserType is therefore what the
 * adapter reads when bind runs. Because the role is shared state, each test must set it before
 * calling bind.
 */
package co.valmera.app.ui.student.attendance;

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
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.attendance.StudentAttendance;
import common.app.core.ui.student.attendance.AttendancePresenter;
import common.app.core.ui.student.attendance.AttendanceView;
import io.reactivex.disposables.CompositeDisposable;

/**
 * An attendance row's feedback line: the student is asked to rate classes attended, a parent
 * is not, and a given rating is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHistoryAdapterTest {
    private Context context;
    private DataManager dataManager;
    private AttendancePresenter<AttendanceView> presenter;

    @Before
    public void setUp() {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        context = app;
        dataManager = app.userRepository;
        presenter = new AttendancePresenter<>(dataManager, new SchedulerProvider(), new CompositeDisposable());
    }

    /**
     * Builds the row from JSON with a fixed date and a 14:30 to 15:30 class, so only isPresent and
     * rating vary; a fresh adapter per call means each holder reflects the role set at that
     * moment.
     */
    private AttendanceHistoryAdapter.AttendanceHistoryViewHolder bind(int isPresent, int rating) {
        StudentAttendance attendance = new Gson().fromJson("{\"attendanceDate\":\"2024-03-05\",\"isPresent\":" + isPresent
                + ",\"rating\":" + rating + ",\"startTime\":\"14:30:00\",\"endTime\":\"15:30:00\"}", StudentAttendance.class);
        AttendanceHistoryAdapter adapter = new AttendanceHistoryAdapter(
                new ArrayList<>(Collections.singletonList(attendance)), context, presenter, item -> { });
        AttendanceHistoryAdapter.AttendanceHistoryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void studentIsAskedToRateAttendedClassesOnly() {
        dataManager.setUserType(AppConstants.UserRole.STUDENT.getValue());
        AttendanceHistoryAdapter.AttendanceHistoryViewHolder present = bind(1, 0);
        assertEquals("• Submit feedback", present.tv_feedback_rating.getText().toString());
        assertEquals(View.GONE, present.tv_absent.getVisibility());
        // The stored 24-hour times 14:30:00 and 15:30:00 are shown in 12-hour form with AM and PM.
        assertEquals("02:30 PM - 03:30 PM", present.tv_class_start_time.getText().toString());

        AttendanceHistoryAdapter.AttendanceHistoryViewHolder absent = bind(0, 0);
        // An absent class gets no feedback prompt at all (an empty string), while the absent
        // marker becomes visible.
        assertEquals("", absent.tv_feedback_rating.getText().toString());
        assertEquals(View.VISIBLE, absent.tv_absent.getVisibility());
    }

    @Test
    public void parentSeesFeedbackStateAndRatingsAreShown() {
        dataManager.setUserType(AppConstants.UserRole.PARENT.getValue());
        // For a parent a rating of 0 counts as not submitted; a rating above it, here 4, is shown
        // as the number itself.
        assertEquals("• Feedback not submitted", bind(1, 0).tv_feedback_rating.getText().toString());
        assertEquals("• Rated 4", bind(1, 4).tv_feedback_rating.getText().toString());
    }
}
