/*
 * Every call either reads DataManager directly or subscribes on the io scheduler and answers on
 * the ui scheduler, adding the subscription to the shared CompositeDisposable. The three create
 * methods differ only in the JSON body they pass to send. buildTestJson turns the model into JSON
 * with Gson, buildPracticeJson adds attachments and marks, and the CMS variant adds two ids. Every
 * subscriber returns early when no view is attached, and errors go to handleError with a tag
 * naming the call.
 */
package app.main.core.ui.tutor.createtest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The create-test wizard's server side: the batch's subjects and settings, and creating the test
 * (plain, practice with a question paper, or practice on a CMS paper).
 */
public class CreateTestPresenter<V extends CreateTestView> extends BasePresenter<V> {

    @Inject
    public CreateTestPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Read from DataManager with no network call; the same holds for getTutorName.
     */
    public int getUserId() {
        return getDataManager().getUserId();
    }

    public String getTutorName() {
        return getDataManager().getUserName();
    }

    /**
     * Online tests are available when the org has the custom test feature.
     */
    public boolean isOnlineTestEnabled() {
        OrganizationDetails details = getDataManager().getOrganizationDetails();
        // Null organization details count as disabled; otherwise the flag must equal the value of
        // YesNo.YES.
        return details != null && details.getIsCustomTestFeature() == AppConstants.YesNo.YES.getValue();
    }

    /**
     * The batch's settings (owners, co-owner settings); without a batch code there is nothing to
     * fetch.
     */
    public void fetchBatchInfo(String batchCode) {
        // A null code returns before any request, and unlike the other calls this one shows no
        // loading state.
        if (batchCode == null) return;
        getCompositeDisposable().add(getDataManager().fetchBatchSettings(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    // A reply with no data is ignored silently.
                    if (response.getData() != null) getMvpView().onBatchSettingsFetched(response.getData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    // Only a RetrofitException is passed on. Any other throwable reaches
                    // handleError as null, with the tag naming the failing call.
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_FETCH_BATCH_SETTINGS");
                }));
    }

    /**
     * The batch's subjects; a missing list is given as empty.
     */
    public void fetchBatchDetails(int batchId, int courseId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getBatchSubjects(getDataManager().getAccessToken(), batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().setSubjects(response.getData() != null ? response.getData() : new ArrayList<>());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_FETCH_BATCH_SUBJECTS");
                }));
    }

    public void createTest(TestBaseModel test) {
        // A null test returns before loading is shown, so nothing is sent and the view hears
        // nothing.
        if (test == null) return;
        send(test, buildTestJson(test));
    }

    public void createPracticeTest(ArrayList<Attachment> attachments, TestBaseModel test, double totalMarks,
                                   double discount, double negativeMarks, int questionCount) {
        if (test == null) return;
        send(test, buildPracticeJson(attachments, test, totalMarks, discount, negativeMarks, questionCount));
    }

    /**
     * A practice test on a CMS question paper; the two CMS ids name the paper.
     */
    public void createCmsPracticeTest(ArrayList<Attachment> attachments, TestBaseModel test, double totalMarks,
                                      double discount, double negativeMarks, int questionCount,
                                      int cmsParam1, int cmsParam2) {
        if (test == null) return;
        JsonObject body = buildPracticeJson(attachments, test, totalMarks, discount, negativeMarks, questionCount);
        // addProperty replaces a key of the same name, so these two ids win over any cmsParam1 or
        // cmsParam2 that the model already serialized.
        body.addProperty("cmsParam1", cmsParam1);
        body.addProperty("cmsParam2", cmsParam2);
        send(test, body);
    }

    JsonObject buildTestJson(TestBaseModel test) {
        // Gson writes the model's fields under their field or @SerializedName names and leaves out
        // null fields by default. An unset field is therefore absent from the body rather than
        // sent as null.
        return new Gson().toJsonTree(test).getAsJsonObject();
    }

    JsonObject buildPracticeJson(ArrayList<Attachment> attachments, TestBaseModel test, double totalMarks,
                                 double discount, double negativeMarks, int questionCount) {
        JsonObject body = buildTestJson(test);
        JsonArray files = new JsonArray();
        // A null list still yields an empty attachments array, so the key is always present.
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                files.add(new Gson().toJsonTree(attachment));
            }
        }
        body.add("attachments", files);
        // These overwrite any model fields of the same name. Doubles go out as JSON numbers, so a
        // discount of 10 is sent as 10.0.
        body.addProperty("totalMarks", totalMarks);
        body.addProperty("discount", discount);
        body.addProperty("negativeMarks", negativeMarks);
        body.addProperty("questionCount", questionCount);
        return body;
    }

    private void send(TestBaseModel test, JsonObject body) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().createTest(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // When the reply has no data, the model that was sent is used, so both view
                    // calls get a non-null test; tracking is told before onTestCreated.
                    TestBaseModel created = response.getData() != null ? response.getData() : test;
                    getMvpView().trackTestCreated(created);
                    getMvpView().onTestCreated(created, response.getShareabilityData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    // On failure, loading is hidden before handleError runs.
                    getMvpView().hideLoading();
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_CREATE_TEST");
                }));
    }
}
