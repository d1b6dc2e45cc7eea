package common.app.core.ui.student.attendance;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of a student's attendance in a batch.
 */
public class AttendancePresenter<V extends AttendanceView> extends BasePresenter<V> {

    @Inject
    public AttendancePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * A class date ("2024-03-05") as the list shows it, "05 Mar 2024, Tue"; "" if unparsable.
     */
    public String formatAttendanceDate(String date) {
        return DateUtils2.formatDate(date, "yyyy-MM-dd", "dd MMM yyyy, EEE");
    }

    /**
     * Only the student rates the classes they attended; a parent sees the attendance read-only.
     */
    public boolean canSubmitFeedback() {
        return isStudentUser();
    }
}
