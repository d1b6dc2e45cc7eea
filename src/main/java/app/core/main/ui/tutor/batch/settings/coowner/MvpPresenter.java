/*
 * Sends add and remove requests for the co-owner screen's people and maps each success to that
 * screen's callback. Adds post a name and mobile body built by person; removes pass ids only. All
 * but the faculty add go through run, which shows progress and runs the call off the ui thread.
 * Back on the ui thread it hides progress and either runs the success action or shows the server's
 * message. Thrown errors end in onError.
 */
package app.core.main.ui.tutor.batch.settings.coowner;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Adds and removes the people of the co-owner details screen: batch faculty (co-owners),
 * caretakers, care-ticket caretakers of enquiries, enquiry assignees and payment caretakers.
 */
public class MvpPresenter<V extends CownerDetailsMvpView> extends BasePresenter<V> {

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Builds the shared body of every add call: the name and mobile as given, null values
     * included.
     */
    private static JsonObject person(String name, String mobile) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("mobile", mobile);
        return body;
    }

    /**
     * This add does not use run because it needs the typed response's data, the added faculty, for
     * onFacultyAdded.
     */
    public void addFacultyToBatch(String batchCode, String name, String mobile) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().addBatchCowner(getDataManager().getAccessToken(), batchCode, person(name, mobile))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (getMvpView() == null) return;
                    getMvpView().hideProgress();
                    if (response.isSuccess()) {
                        // onCoOwnerAddEvent fires before onFacultyAdded on every success.
                        getMvpView().onCoOwnerAddEvent();
                        getMvpView().onFacultyAdded(response.getData());
                    } else {
                        getMvpView().showApiError(response.getMessage());
                    }
                }, this::onError));
    }

    public void addCaretaker(String name, String mobile) {
        run(getDataManager().addCaretaker(getDataManager().getAccessToken(), person(name, mobile)), () -> getMvpView().onCaretakerAdded());
    }

    public void addCareTicket(String name, String mobile) {
        run(getDataManager().addEnquiryCaretaker(getDataManager().getAccessToken(), person(name, mobile)), () -> getMvpView().onEnquiryCaretakerAdded());
    }

    public void addAssignee(String name, String mobile) {
        run(getDataManager().addEnquiryAssignee(getDataManager().getAccessToken(), person(name, mobile)), () -> getMvpView().onAssigneeAdded());
    }

    public void removeFacultyFromBatch(int batchId, int tutorId) {
        run(getDataManager().removeBatchCowner(getDataManager().getAccessToken(), batchId, tutorId), () -> {
            // A faculty removal fires two callbacks, the co-owner delete event first.
            getMvpView().onCoOwnerDeleteEvent();
            getMvpView().onCaretakerFacultyDeleted();
        });
    }

    public void removeCaretaker(int tutorId) {
        run(getDataManager().removeEnquiryCaretaker(getDataManager().getAccessToken(), tutorId), () -> getMvpView().onEnquiryCaretakerDeleted());
    }

    public void removeCaretakerFromPayment(int tutorId) {
        run(getDataManager().removePaymentCaretaker(getDataManager().getAccessToken(), tutorId), () -> getMvpView().onPaymentCaretakerDeleted());
    }

    /** Runs the call; on success (and a view still attached) the action, else the server's message. */
    private void run(Observable<BaseResponseModel> call, Runnable onSuccess) {
        // Progress is shown before subscribing, so it stays visible until a response or error
        // arrives while a view is attached.
        getMvpView().showProgress();
        getCompositeDisposable().add(call
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // A null view means the screen has detached; the response is dropped, progress
                    // included.
                    if (getMvpView() == null) return;
                    getMvpView().hideProgress();
                    if (response.isSuccess()) {
                        onSuccess.run();
                    } else {
                        getMvpView().showApiError(response.getMessage());
                    }
                }, this::onError));
    }

    private void onError(Throwable e) {
        if (getMvpView() == null) return;
        getMvpView().hideProgress();
        // Throwables other than RetrofitException are passed to handleError as null, so their type
        // and message are not forwarded.
        handleError(e instanceof RetrofitException ? (RetrofitException) e : null, null, null);
    }
}
