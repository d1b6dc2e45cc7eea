/*
 * Every public call follows one shape: show loading, send the request with DataManager's access
 * token on the io scheduler, and handle the answer on the ui scheduler. Answers arriving after the
 * view has gone are dropped. All failures go through onError, tagged with the constant for the
 * call that failed. markAttendance sends the whole list once and then switches the view to update
 * mode. After that, updateAttendance sends changed entries and updateTopic sends the topic alone.
 * buildBody gives all three the same date, classId and notify fields.
 */
package core.app.shared.ui.attendance.mark;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.attendance.AttendanceResponse;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the tutor's attendance screen: loads a date's (class's) attendance, marks it the
 * first time, updates changed entries later and sets the class topic. A class id of -1 means
 * attendance without a timetable event.
 */
public class MvpPresenter<V extends MvpView> extends BasePresenter<V> {

    /**
     * Tags passed to handleApiError so error handling can tell which of the four calls failed.
     */
    public static final String API_FETCH_ATTENDANCE = "API_FETCH_ATTENDANCE";
    public static final String API_MARK_ATTENDANCE = "API_MARK_ATTENDANCE";
    public static final String API_UPDATE_ATTENDANCE = "API_UPDATE_ATTENDANCE";
    public static final String API_UPDATE_TOPIC = "API_UPDATE_TOPIC";

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Null data clears the list. A failure also clears it before the error is reported, so entries
     * from an earlier date do not stay on screen after a failed load.
     */
    public void fetchAttendance(int batchId, String date, int classId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchAttendance(getDataManager().getAccessToken(), batchId, date, classId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((AttendanceResponse response) -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    if (response.getData() == null) {
                        getMvpView().clearAttendanceList();
                    } else {
                        getMvpView().showAttendanceDetails(response.getData());
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().clearAttendanceList();
                    }
                    onError(throwable, API_FETCH_ATTENDANCE);
                }));
    }

    /**
     * The first marking of the date: every student's presence, the SMS choice and the topic (if
     * one was typed).
     */
    public void markAttendance(int batchId, String date, JsonArray attendance, boolean notify, int classId,
                               String topicName) {
        // For classId -1 and notify true, buildBody gives {"date": date, "classId": -1, "notify":
        // true}. Then "attendance" is added, and "topicName" only for a non-empty topic. A null or
        // empty topic leaves that key out entirely.
        JsonObject body = buildBody(date, classId, notify);
        body.add("attendance", attendance);
        if (!TextUtils.isEmpty(topicName)) {
            body.addProperty("topicName", topicName);
        }
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .markBatchAttendance(getDataManager().getAccessToken(), batchId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // notify is passed on so the event records the SMS choice. The topic event
                    // fires only when a topic was sent, using the same emptiness test as the body.
                    getMvpView().trackAttendanceMarked(notify);
                    if (!TextUtils.isEmpty(topicName)) {
                        getMvpView().trackTopicMarked();
                    }
                    // After the first marking the view switches to update mode, so later saves for
                    // this date go through updateAttendance instead.
                    getMvpView().switchToUpdateMode();
                }, throwable -> onError(throwable, API_MARK_ATTENDANCE)));
    }

    /**
     * Sends only the changed entries of an already marked date.
     */
    public void updateAttendance(int batchId, String date, JsonArray attendance, boolean notify, int classId) {
        JsonObject body = buildBody(date, classId, notify);
        // Unlike markAttendance, no topicName is added here; the topic changes only through
        // updateTopic.
        body.add("attendance", attendance);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateBatchAttendance(getDataManager().getAccessToken(), batchId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    getMvpView().trackAttendanceUpdated(notify);
                    getMvpView().reloadAfterUpdate();
                }, throwable -> onError(throwable, API_UPDATE_ATTENDANCE)));
    }

    public void updateTopic(int batchId, String date, String topicName, int classId) {
        // notify is always false here, so a topic change never asks for notification.
        JsonObject body = buildBody(date, classId, false);
        body.addProperty("topicName", topicName);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateAttendanceTopic(getDataManager().getAccessToken(), batchId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    getMvpView().trackTopicUpdated();
                    getMvpView().refreshTopic();
                }, throwable -> onError(throwable, API_UPDATE_TOPIC)));
    }

    private JsonObject buildBody(String date, int classId, boolean notify) {
        JsonObject body = new JsonObject();
        body.addProperty("date", date);
        body.addProperty("classId", classId);
        body.addProperty("notify", notify);
        return body;
    }

    /**
     * Checked first so a failure after the screen is gone touches no view. Otherwise loading is
     * hidden. A RetrofitException goes to handleApiError with an empty Bundle and the call's tag;
     * any other error shows its own message, which may be null.
     */
    private void onError(Throwable throwable, String apiTag) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException) {
            handleApiError((RetrofitException) throwable, new Bundle(), apiTag);
        } else {
            getMvpView().showError(throwable.getMessage());
        }
    }

    /**
     * Usage events are sent for the org's own tutors, not for guests trying the app.
     */
    public boolean isTrackingAllowed() {
        return isTutorUser() && !isGuestUser();
    }

    public boolean isOwner(int ownerId) {
        // True only when the current user's id equals the given owner id.
        return getCurrentUserId() == ownerId;
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }
}
