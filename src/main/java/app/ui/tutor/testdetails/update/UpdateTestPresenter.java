/*
 * Saves an edited test by serializing the whole TestBaseModel to a Gson JsonObject, overlaying the
 * edited values and sending it with a batch test id through DataManager.updateBatchTest. Both
 * entry points end in send. send shows loading; on success it calls trackTestUpdate and then hands
 * the chosen time back to the view. On failure the error goes to handleError under the tag
 * API_UPDATE_TEST, with no bundle.
 */
package app.ui.tutor.testdetails.update;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Saves an edited batch test (PUT v1/batch-tests/{batchTestId}): a plain test with its new times,
 * or a practice test with its question paper files and marking scheme.
 */
public class UpdateTestPresenter<V extends UpdateTestView> extends BasePresenter<V> {

    @Inject
    public UpdateTestPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * endTime is the time reported back to the screen; startTime is null unless the test keeps
     * separate start and end times (CMS online tests).
     */
    public void updateTest(TestBaseModel test, String endTime, String startTime) {
        // A null test sends nothing and shows no loading.
        if (test == null) return;
        JsonObject body = new Gson().toJsonTree(test).getAsJsonObject();
        // addProperty replaces any member of the same name already serialized from the test, so
        // the given times win. A null time leaves whatever the model produced.
        if (endTime != null) body.addProperty("endTime", endTime);
        if (startTime != null) body.addProperty("startTime", startTime);
        send(test.getBatchTestId(), body, endTime);
    }

    /**
     * A practice test: the attachments (already uploaded; null keeps the current paper) and the
     * marking scheme go with the test; testId and batchId name the test and its batch.
     */
    public void updatePracticeTest(ArrayList<Attachment> attachments, TestBaseModel test, double correctMarks,
                                   double incorrectMarks, double partialMarks, int totalQuestions,
                                   int batchTestId, int testId, int batchId) {
        if (test == null) return;
        JsonObject body = new Gson().toJsonTree(test).getAsJsonObject();
        // With null attachments, whatever the serialized test holds under "attachments", if
        // anything, is sent as it is. Otherwise the given list replaces it whole, even when empty.
        if (attachments != null) {
            JsonArray files = new JsonArray();
            for (Attachment attachment : attachments) {
                files.add(new Gson().toJsonTree(attachment));
            }
            body.add("attachments", files);
        }
        body.addProperty("totalMarks", correctMarks);
        body.addProperty("negativeMarks", incorrectMarks);
        body.addProperty("discount", partialMarks);
        body.addProperty("questionCount", totalQuestions);
        // Zero ids are not sent, leaving any values serialized from the test in place.
        if (testId != 0) body.addProperty("testId", testId);
        if (batchId != 0) body.addProperty("batchId", batchId);
        // Here the time handed back to the view is the test's own start time, not one passed in.
        send(batchTestId, body, test.getStartTime());
    }

    private void send(int batchTestId, JsonObject body, String testTime) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateBatchTest(getDataManager().getAccessToken(), batchTestId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().trackTestUpdate();
                    getMvpView().onTestUpdated(testTime);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Errors other than RetrofitException reach handleError as null.
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_UPDATE_TEST");
                }));
    }
}
