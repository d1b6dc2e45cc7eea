/*
 * Reads the test from the intent, fills the header fields from it at once, then asks the data
 * manager for the batch test's stats on the io scheduler. Back on the ui scheduler, showResult may
 * replace the status line with the student's marks and rank. The status shown first comes from the
 * ongoing extra and the test's attempted flag. showResult only ever overwrites it, so a failed or
 * empty stats reply leaves that first status in place. The subscription is kept in disposables,
 * which onDestroy clears so that no reply reaches the views after the screen is gone.
 */
package co.valmera.app.ui.student.testdetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormat;

import app.common.CrashLogger;
import app.common.DateUtils2;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A student's view of one test of a batch (extras param_test, param_batch_details and
 * PARAM_IS_ONGOING_KEY): its name, batch, subject and chapter, tutor, times, whether it is still
 * going on and whether the student attempted it, with the student's marks and rank once the
 * server holds them (the test's stats). Without a test the screen closes.
 */
public class StudentTestPerformanceActivity extends BaseActivity {

    public static final String PARAM_IS_ONGOING_KEY = "param_is_ongoing";

    /**
     * Holds the stats request so onDestroy can cancel it; clear leaves the container usable,
     * unlike dispose.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_test_performance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TestBaseModel test = getIntent().getParcelableExtra("param_test");
        // Every field below reads from the test, so without one the screen shows an error toast
        // and closes before any view is filled or any request is made.
        if (test == null) {
            showToastRes(R.string.error_loading_try_again);
            finish();
            return;
        }
        // Defaults to false, so a caller that leaves out the extra gets the attempted or
        // not-attempted status.
        boolean ongoing = getIntent().getBooleanExtra(PARAM_IS_ONGOING_KEY, false);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(test.getTestName());
        this.<TextView>findViewById(R.id.tv_test_name).setText(test.getTestName());
        this.<TextView>findViewById(R.id.tv_batch_name).setText(test.getBatchName());
        this.<TextView>findViewById(R.id.tv_subject).setText(join(test.getSubjectName(), test.getChapterName()));
        this.<TextView>findViewById(R.id.tv_tutor_name).setText(test.getTutorName());
        this.<TextView>findViewById(R.id.tv_test_time).setText(getString(R.string.ttaking3_test_time,
                formatDateTime(test.getStartTime()), formatDateTime(test.getEndTime())));
        // Ongoing takes precedence over the attempted flag; otherwise only an attempted value of
        // exactly 1 counts as attempted, and any other value shows not attempted.
        this.<TextView>findViewById(R.id.tv_test_status).setText(ongoing ? R.string.ttaking3_test_ongoing
                : test.getIsAttempted() == 1 ? R.string.ttaking3_test_attempted : R.string.ttaking3_test_not_attempted);
        // Errors are only logged, so the status line set just above stays as it is.
        disposables.add(dataManager.getBatchTestStats(test.getBatchTestId(), 1)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> showResult(response.getData()), CrashLogger::logException));
    }

    /** The student's own marks and rank among the test's results, once the server holds them. */
    private void showResult(BatchStats stats) {
        if (stats == null || stats.getStudents() == null) return;
        // Every row is checked; a row of this user with null marks is skipped, so the status keeps
        // its earlier text.
        for (StudentMarks marks : stats.getStudents()) {
            if (marks.getStudentId() == dataManager.getUserId() && marks.getMarks() != null) {
                // The "0.##" pattern drops trailing zeros and keeps at most two decimals: 42.5
                // shows as 42.5, 40.0 as 40 and 33.333 as 33.33.
                this.<TextView>findViewById(R.id.tv_test_status).setText(getString(R.string.ttaking3_test_result,
                        new DecimalFormat("0.##").format(marks.getMarks()), new DecimalFormat("0.##").format(stats.getMaxMarks()), marks.getRank()));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing before super drops a pending stats reply, so showResult never runs on a
        // destroyed screen.
        disposables.clear();
        super.onDestroy();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** A server time as date and time ("dd MMM, hh:mm a"), as the tutor's stats show it. */
    private static String formatDateTime(String serverTime) {
        return DateUtils2.formatDate(serverTime, DateUtils2.SERVER_DATE_FORMAT, "dd MMM, hh:mm a");
    }

    private static String join(String subject, String chapter) {
        // Either part may be empty: a missing chapter gives just the subject, a missing subject
        // gives just the chapter, and "Physics" with "Optics" gives "Physics - Optics".
        if (TextUtils.isEmpty(chapter)) return nonNull(subject);
        if (TextUtils.isEmpty(subject)) return chapter;
        return subject + " - " + chapter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
