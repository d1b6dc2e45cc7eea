/*
 * Tutor-side presenter of one batch test: fetchTestStats loads its stats and deleteTest removes
 * it. The two marks paths, updateStudentMarks and uploadSectionMarks, each build a Gson body. Both
 * share uploadMarks, which sends the body with uploadBatchTestMarks and reports to onMarksUploaded
 * or showError. Every request shows loading first when a view is attached, runs on the io
 * scheduler, returns on the ui one and is kept in the CompositeDisposable. Responses that arrive
 * with no view attached are dropped.
 */
package lib.app.core.ui.tutor.testdetails;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A batch test for its tutor: fetches its stats, saves students' marks (all, or only the changed
 * results) or section marks, and deletes it.
 */
public class TestDetailsPresenter<V extends TestDetailsView> extends BasePresenter<V> {

    @Inject
    public TestDetailsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isCurrentUser(int userId) {
        // Compares with the user id that DataManager returns for the signed-in user.
        return userId == getDataManager().getUserId();
    }

    /**
     * Editing or deleting a test needs the batch owner's premium plan; the check applies to the
     * tutor side (owner and co-owners), the only users who reach those actions.
     */
    public boolean isPremiumCheckRequired() {
        return isTutorUser() || isFacultyUser();
    }

    public void fetchTestStats(int batchTestId) {
        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getBatchTestStats(batchTestId, 1)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A success without data is treated like a failed request: both end in
                    // onStatsError.
                    if (response.isSuccess() && response.getData() != null) {
                        getMvpView().onStatsLoaded(response.getData());
                    } else {
                        getMvpView().onStatsError();
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onStatsError();
                }));
    }

    /**
     * The body of a marks upload: the test's maximum marks and each student's marks and presence;
     * with a non-empty updateStudentList only the students listed there are sent.
     */
    public JsonObject buildMarksRequest(int maxMarks, ArrayList<StudentMarks> students, boolean notifyStudent, HashSet<Integer> updateStudentList) {
        JsonObject body = new JsonObject();
        body.addProperty("maxMarks", maxMarks);
        // Sent as 1 or 0 rather than a boolean.
        body.addProperty("sendSMS", notifyStudent ? 1 : 0);
        JsonArray marks = new JsonArray();
        for (StudentMarks student : students) {
            // A null or empty set sends every student, otherwise only the listed ids. Example:
            // students 11, 12 and 13 with the set {12} send one entry, for 12.
            if (updateStudentList != null && !updateStudentList.isEmpty() && !updateStudentList.contains(student.getStudentId())) continue;
            JsonObject item = new JsonObject();
            item.addProperty("studentId", student.getStudentId());
            // A null mark leaves the key out instead of sending a JSON null; presence is sent for
            // every student included.
            if (student.getMarks() != null) item.addProperty("marks", student.getMarks());
            item.addProperty("isPresent", student.getIsPresent());
            marks.add(item);
        }
        body.add("students", marks);
        return body;
    }

    public void updateStudentMarks(int testId, int maxMarks, ArrayList<StudentMarks> students, boolean notifyStudent, HashSet<Integer> updateStudentList) {
        // notifyStudent goes both into the body as sendSMS and to onMarksUploaded, so the view
        // learns whether a message was requested.
        uploadMarks(testId, buildMarksRequest(maxMarks, students, notifyStudent, updateStudentList), notifyStudent);
    }

    /**
     * Saves a test's sections; maxMarks is the test's total (the sum of the sections).
     */
    public void uploadSectionMarks(int testId, ArrayList<TestSections> sections, int maxMarks) {
        // Example: maxMarks 100 with sections A (40) and B (60) gives maxMarks 100 and a sections
        // array of two name and maxMarks pairs.
        JsonObject body = new JsonObject();
        body.addProperty("maxMarks", maxMarks);
        JsonArray list = new JsonArray();
        // null: the test is saved without sections (EditTestMarksFragment), only its max marks
        if (sections != null) {
            for (TestSections section : sections) {
                JsonObject item = new JsonObject();
                item.addProperty("name", section.getName());
                item.addProperty("maxMarks", section.getMaxMarks());
                list.add(item);
            }
            // An empty list still sends an empty sections array; only null leaves the key out.
            body.add("sections", list);
        }
        // Section saves never ask for notification, so onMarksUploaded receives false.
        uploadMarks(testId, body, false);
    }

    private void uploadMarks(int testId, JsonObject body, boolean notifyStudent) {
        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().uploadBatchTestMarks(testId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // An unsuccessful response shows the server's message; a failed request shows
                    // the error's message.
                    if (response.isSuccess()) getMvpView().onMarksUploaded(notifyStudent);
                    else getMvpView().showError(response.getMessage());
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }

    public void deleteTest(int batchTestId, String batchCode) {
        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().deleteBatchTest(batchTestId, batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // onTestDeleted is called only after the server reports success.
                    if (response.isSuccess()) getMvpView().onTestDeleted();
                    else getMvpView().showError(response.getMessage());
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }
}
