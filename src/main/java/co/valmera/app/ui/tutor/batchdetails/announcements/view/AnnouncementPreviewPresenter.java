/*
 * Formats an announcement's details line and runs edit and delete calls for one notice. The public
 * edit and delete methods build the request and hand it to edit or delete, and both of those go
 * through run. run shows loading, subscribes on the io scheduler, delivers on the ui scheduler,
 * and after a successful response calls the view's track method before its edited or deleted
 * callback. Each callback first checks that the view is still attached, because a response can
 * arrive after the screen has gone.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Edits and deletes one announcement of a batch or an online course, and words its details line
 * (who posted it and when).
 */
public class AnnouncementPreviewPresenter<V extends AnnouncementPreviewView> extends BasePresenter<V> {

    /**
     * The pattern used to parse incoming times and the pattern shown in the details line; both are
     * package-visible.
     */
    static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final String DETAILS_TIME_FORMAT = "dd MMM yyyy, hh:mm a";

    @Inject
    public AnnouncementPreviewPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isTutor() {
        return isTutorUser();
    }

    public boolean isCurrentUser(int userId) {
        return userId == getCurrentUserId();
    }

    public UserBaseModel getCurrentUser() {
        return getDataManager().getLoggedInUser();
    }

    /** "By <tutor> on <date>", or only the part that is known. */
    public String formatAnnouncementDetails(String time, String tutorName) {
        String date = DateUtils2.formatDate(time, SERVER_TIME_FORMAT, DETAILS_TIME_FORMAT);
        // When formatting yields empty text, the raw time is shown as it came, so an unparsable
        // "soon" is shown as "soon". A null time leaves the date empty.
        if (date.isEmpty() && time != null) date = time;
        StringBuilder details = new StringBuilder();
        // With tutor "T" and a parsed date D the result is "By T on D". Without a tutor it is just
        // "D", with no " on ". With an empty date it is "By T", and with both missing it is "".
        if (tutorName != null && !tutorName.isEmpty()) details.append("By ").append(tutorName);
        if (!date.isEmpty()) details.append(details.length() > 0 ? " on " : "").append(date);
        return details.toString();
    }

    public void editBatchAnnouncement(String batchCode, int noticeId, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("batchCode", batchCode);
        body.addProperty("description", message);
        // The message passed to the view is the text sent in the request, not text read back from
        // the response.
        edit(noticeId, body, message);
    }

    public void editCourseAnnouncement(int courseId, int noticeId, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("courseId", courseId);
        body.addProperty("description", message);
        edit(noticeId, body, message);
    }

    public void deleteBatchAnnouncement(String batchCode, int noticeId) {
        delete(noticeId);
    }

    public void deleteCourseAnnouncement(int courseId, int noticeId) {
        delete(noticeId);
    }

    /**
     * The batch edit puts batchCode in the body and the course edit puts courseId; both also send
     * description.
     */
    private void edit(int noticeId, JsonObject body, String message) {
        run(getDataManager().updateNotice(noticeId, body), () -> {
            getMvpView().trackAnnouncementEdit();
            getMvpView().onAnnouncementEdited(message);
        });
    }

    private void delete(int noticeId) {
        run(getDataManager().deleteNotice(noticeId), () -> {
            getMvpView().trackAnnouncementDelete();
            getMvpView().onAnnouncementDeleted();
        });
    }

    private void run(Observable<BaseResponseModel> call, Runnable onSuccess) {
        if (isViewAttached()) getMvpView().showLoading();
        // The subscription is kept in the shared CompositeDisposable together with the presenter's
        // other calls.
        getCompositeDisposable().add(call
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response that arrives but reports failure shows its message and skips
                    // onSuccess, so neither tracking nor the callback happens.
                    if (!response.isSuccess()) {
                        getMvpView().showError(response.getMessage());
                        return;
                    }
                    onSuccess.run();
                }, error -> {
                    // A transport error shows the throwable's message, after the same attached
                    // check.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }
}
