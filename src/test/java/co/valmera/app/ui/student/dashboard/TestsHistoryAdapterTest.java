/*
 * Builds a TestsHistoryAdapter outside any activity, feeds it one StudentBatchTest parsed from a
 * JSON string, and binds that single row so the tests can read its views. bind is the shared path:
 * it makes a presenter from the application's user repository, gives the adapter an empty list,
 * replaces that list through setTests, then creates and binds position 0. The tests check the
 * marks text, the time line and which of the offline and online labels is visible for each test
 * type.
 */
package co.valmera.app.ui.student.dashboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import io.reactivex.disposables.CompositeDisposable;
import lib.app.core.ui.student.dashboard.MvpPresenter;
import lib.app.core.ui.student.dashboard.StudentDashboardView;

/**
 * A test row's marks (absent without a score) and its time line and label by test type.
 */
@RunWith(RobolectricTestRunner.class)
public class TestsHistoryAdapterTest {

    /**
     * Returns a bound holder for a row built from the given JSON; any field left out of the JSON
     * stays unset after parsing, which is how the absent case arises.
     */
    private TestsHistoryAdapter.TestsHistoryViewHolder bind(String json) {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        Context context = app;
        MvpPresenter<StudentDashboardView> presenter =
                new MvpPresenter<>(app.userRepository, new SchedulerProvider(), new CompositeDisposable());
        TestsHistoryAdapter adapter = new TestsHistoryAdapter(new ArrayList<>(), context, presenter);
        adapter.setTests(new ArrayList<>(Collections.singletonList(new Gson().fromJson(json, StudentBatchTest.class))));
        // A plain FrameLayout serves as parent with view type 0, and the row is then bound at
        // position 0, the only item set above.
        TestsHistoryAdapter.TestsHistoryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void absentStudentHasNoMarks() {
        // No scoredMarks field here; testType 1 makes this an offline test.
        TestsHistoryAdapter.TestsHistoryViewHolder holder = bind("{\"testName\":\"Unit 1\",\"tutorName\":\"Ravi\","
                + "\"maxMarks\":50,\"testType\":1,\"startTime\":\"2024-03-05T10:00:00.000Z\"}");
        // Without a score, the marks field reads Absent and the total stays blank instead of
        // showing a slash and the maximum.
        assertEquals("Absent", holder.tv_marks_obtained.getText().toString());
        assertEquals("", holder.tv_total_marks.getText().toString());
        // The tutor's name is shown after a by prefix.
        assertEquals("by Ravi", holder.tv_assignee_name.getText().toString());
        assertEquals(View.VISIBLE, holder.ll_offline_label.getVisibility());
        assertEquals(View.GONE, holder.ll_online_label.getVisibility());
    }

    @Test
    public void onlineTestsShowTheirEndOrTheirWindow() {
        // testType 2 is online; onlineTestType 1 with only an end time gives an end line.
        TestsHistoryAdapter.TestsHistoryViewHolder proProfs = bind("{\"scoredMarks\":42,\"maxMarks\":50,\"testType\":2,"
                + "\"onlineTestType\":1,\"endTime\":\"2024-03-05T10:00:00.000Z\"}");
        // With a score present, the total is a slash and the maximum, so 42 of 50 shows /50.
        assertEquals("/50", proProfs.tv_total_marks.getText().toString());
        assertEquals(View.VISIBLE, proProfs.ll_online_label.getVisibility());
        // The time after the prefix is formatted by the code under test, so only the Ends at
        // prefix is checked.
        assertEquals(true, proProfs.tv_test_time.getText().toString().startsWith("Ends at "));

        // onlineTestType 2 with both a start and an end shows the window between them.
        TestsHistoryAdapter.TestsHistoryViewHolder cms = bind("{\"scoredMarks\":42,\"maxMarks\":50,\"testType\":2,"
                + "\"onlineTestType\":2,\"startTime\":\"2024-03-05T10:00:00.000Z\",\"endTime\":\"2024-03-05T11:00:00.000Z\"}");
        // The pattern asks for two 12-hour clock times, each with AM or PM, joined by a spaced
        // dash.
        assertEquals(true, cms.tv_test_time.getText().toString().matches("\\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M"));
    }
}
