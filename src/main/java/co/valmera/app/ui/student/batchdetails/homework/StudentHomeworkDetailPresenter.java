/*
 * Loads one homework for the detail screen and sends the student's answers, reporting results
 * through the attached view. fetchAssignment and the shared send path both show loading, run the
 * data request on the io scheduler, and report back on the ui scheduler through the attached view.
 * Each skips the view entirely if it has detached in the meantime. Submission and resubmission
 * differ only in the removed list and the resubmit flag passed to the same data call, and
 * onAssignmentSubmitted tells the view which of the two finished. The remaining methods are
 * synchronous lookups: stored organization settings, the user role, a permission list and a file's
 * MIME type.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * Loads one homework for the signed-in student (or parent), and submits or resubmits the
 * student's answers.
 */
public class StudentHomeworkDetailPresenter<V extends StudentHomeworkDetailView> extends BasePresenter<V> {

    @Inject
    public StudentHomeworkDetailPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                          CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchAssignment(int homeworkId) {
        // Loading is shown only if a view is attached now, and it is hidden only if a view is
        // still attached when the result arrives.
        if (getMvpView() != null) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getAssignmentStudentDetail(getDataManager().getAccessToken(), homeworkId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A success flag with no data still counts as an error and shows the
                    // response's message.
                    if (response.isSuccess() && response.getData() != null) {
                        getMvpView().showAssignmentDetails(response.getData());
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }

    public void submitAssignment(int homeworkId, ArrayList<Attachment> answers) {
        // A first submission passes null for the removed list and false for resubmit.
        send(homeworkId, answers, null, false);
    }

    public void resubmitAssignment(int homeworkId, ArrayList<Attachment> answers, ArrayList<Attachment> removed) {
        send(homeworkId, answers, removed, true);
    }

    private void send(int homeworkId, List<Attachment> answers, List<Attachment> removed, boolean resubmit) {
        if (getMvpView() != null) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().submitAssignment(getDataManager().getAccessToken(), homeworkId, answers, removed, resubmit)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response.isSuccess()) {
                        // Only the success flag is checked; unlike fetchAssignment, this path does
                        // not read the response data.
                        getMvpView().onAssignmentSubmitted(resubmit);
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }

    /** The org's voice-note setting (AppConstants.YesNo value); -1 when no settings are stored. */
    public int isVoiceNoteEnabled() {
        OrganizationDetails details = getDataManager().getOrganizationDetails();
        return details == null ? -1 : details.getIsVoiceNotes();
    }

    /** A parent views the child's answers and may not change them. */
    public boolean isParent() {
        // Compares the stored role number with the parent role's value; any other role counts as
        // not a parent.
        return getDataManager().getUserType() == AppConstants.UserRole.PARENT.getValue();
    }

    public List<PermissionEnum> getPermissions(String... permissions) {
        // Converts the permission name strings into PermissionEnum values through CrashLogger.
        return CrashLogger.toPermissionList(permissions);
    }

    /** The MIME type of a local file from its extension; null when unknown. */
    public String getMimeType(String path) {
        if (path == null) return null;
        // getFileExtensionFromUrl returns an empty string for names with characters it does not
        // accept, such as spaces, so spaces are encoded first; for example, "my file.PDF" becomes
        // "my%20file.PDF" and yields "PDF".
        String extension = MimeTypeMap.getFileExtensionFromUrl(path.replace(" ", "%20"));
        if (extension == null || extension.isEmpty()) {
            // Fallback for names that are still rejected: take everything after the last dot, so
            // "notes+v2.Mp3" gives "Mp3"; with no dot the extension is empty and the lookup finds
            // no type.
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        // The MIME table is keyed by lowercase extensions, so "PDF" is lowered to "pdf" before the
        // lookup.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
