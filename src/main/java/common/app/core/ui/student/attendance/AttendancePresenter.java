/*
 * Pages through one month of a batch's attendance and posts class feedback. loadAttendance keeps
 * the paging state in fields: the offset, whether more pages exist and the in-flight flag. It also
 * copies the remark and feedback flags from each page for the screen to read. The month comes from
 * selectedCalendar and the student from setStudent, so both should be set before a load. Results
 * reach the view only while it is attached.
 */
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

    // ---- paging through a month's attendance and sending feedback ----

    public static final int PAGE_SIZE = 20;

    /**
     * Defaults to the current month. A new calendar takes effect on the next load, which should be
     * initial so the offset restarts.
     */
    private java.util.Calendar selectedCalendar = java.util.Calendar.getInstance();
    private co.valmera.app.data.model.base.StudentBaseModel student;
    /**
     * True from the start of a load until its success or error callback runs.
     */
    private boolean loading;
    private boolean more = true;
    /**
     * Rows received so far for this month, sent as the start of the next page.
     */
    private int offset;
    private boolean remarkVisible;
    private boolean feedbackDisabled;

    public java.util.Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    public void setSelectedCalendar(java.util.Calendar selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
    }

    /** The student whose attendance is shown (a parent's child); null for the signed-in student. */
    public void setStudent(co.valmera.app.data.model.base.StudentBaseModel student) {
        this.student = student;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean hasMore() {
        return more;
    }

    /** Whether the tutor's remarks are shown to the student (as the last page said). */
    public boolean isRemarkVisible() {
        return remarkVisible;
    }

    /** Whether the org turned class feedback off (as the last page said). */
    public boolean isFeedbackDisabled() {
        return feedbackDisabled;
    }

    private int studentId() {
        // Without a student the request carries -1 in place of an id.
        return student != null ? student.getStudentId() : -1;
    }

    /**
     * Loads a page of the selected month's attendance: initial starts again from the first page,
     * otherwise the next page is asked for.
     */
    public void loadAttendance(int batchId, boolean initial) {
        if (initial) {
            // Starting over drops the count of rows already received and reopens paging.
            offset = 0;
            more = true;
        }
        loading = true;
        if (getMvpView() != null) getMvpView().showLoading();
        // Calendar months are zero-based, so March (2) is sent as 3; the year is sent as is.
        getCompositeDisposable().add(getDataManager().getStudentAttendance(getDataManager().getAccessToken(), batchId, studentId(),
                        selectedCalendar.get(java.util.Calendar.MONTH) + 1, selectedCalendar.get(java.util.Calendar.YEAR), offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // Cleared before the attachment check, so a detached view never leaves the
                    // flag stuck at true.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    co.valmera.app.data.model.attendance.StudentAttendanceModel.AttendanceData data = response.getData();
                    if (data != null) {
                        // A missing list counts as an empty page. Example with a page size of 20:
                        // a full page of 20 moves the offset from 0 to 20 and keeps more true; a
                        // next page of 7 moves it to 27 and ends paging.
                        int count = data.getStudentAttendances() == null ? 0 : data.getStudentAttendances().size();
                        offset += count;
                        more = count >= PAGE_SIZE;
                        remarkVisible = data.isRemarkVisible();
                        feedbackDisabled = data.isFeedbackDisabled();
                    } else {
                        // No data ends paging, yet null still reaches the view below.
                        more = false;
                    }
                    getMvpView().showAttendance(data, initial);
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }

    /** Sends the student's rating and feedback (already set on the row) for that class. */
    public void submitFeedback(int batchId, co.valmera.app.data.model.attendance.StudentAttendance attendance) {
        // Feedback does not touch the paging fields, so it can run between page loads.
        if (getMvpView() != null) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().postAttendanceFeedback(getDataManager().getAccessToken(), batchId, attendance.getClassId(),
                        attendance.getRating(), attendance.getFeedback())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A reply can arrive without error but flagged as failed. Its message is then
                    // shown and the row is not reported as updated.
                    if (response.isSuccess()) {
                        getMvpView().onAttendanceUpdated(attendance);
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }
}
