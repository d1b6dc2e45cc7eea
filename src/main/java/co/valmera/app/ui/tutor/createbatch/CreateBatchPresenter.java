/*
 * Builds the create-batch request from a BatchBaseModel and optional students, sends it, and gives
 * the view the new batch code. setBatchCode and setDuplicate must be called before createBatch,
 * since the request reads both fields when it is built. The view hears of the screen view on
 * attach, sees a spinner while the call runs, and then gets the code or an error.
 */
package co.valmera.app.ui.tutor.createbatch;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the create batch screen: creates a new batch, or a copy of the batch whose code it
 * holds (with the students picked from it).
 */
public class CreateBatchPresenter<V extends CreateBatchView> extends BasePresenter<V> {

    private String batchCode;
    private boolean duplicate;

    @Inject
    public CreateBatchPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        mvpView.onScreenViewed();
    }

    /** The code of the batch being copied (none for a new batch). */
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    /** The org's own tutors are counted; guests trying the app are not. */
    public boolean shouldLogBatchCreated() {
        return !isGuestUser();
    }

    /**
     * Creates the batch from the form; a copy also names its source batch and the students to
     * bring along. The view gets the new batch's code.
     */
    public void createBatch(BatchBaseModel batch, ArrayList<StudentBaseModel> students) {
        // Gson turns the batch into a JSON object so extra properties can be added without
        // changing BatchBaseModel.
        JsonObject body = new Gson().toJsonTree(batch).getAsJsonObject();
        // Needs both duplicate true and a non-empty code; either alone sends no source batch.
        if (duplicate && !TextUtils.isEmpty(batchCode)) {
            body.addProperty("sourceBatchCode", batchCode);
        }
        // A null list sends no studentIds key at all, while an empty list sends an empty array.
        if (students != null) {
            JsonArray ids = new JsonArray();
            for (StudentBaseModel student : students) {
                ids.add(student.getStudentId());
            }
            body.add("studentIds", ids);
        }
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().createBatch(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The view may have gone while the call ran; nothing is shown to it then.
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // A response without data counts as a failure and its message is shown.
                    if (response.getData() == null) {
                        getMvpView().showError(response.getMessage());
                        return;
                    }
                    // The passed batch gets its new code, so the caller's object carries it
                    // afterwards.
                    batch.setBatchCode(response.getData().getBatchCode());
                    getMvpView().onBatchCreated(response.getData().getBatchCode(), duplicate);
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // A RetrofitException goes to the shared API error handling under its tag; any
                    // other error shows its message.
                    if (throwable instanceof RetrofitException) {
                        handleApiError((RetrofitException) throwable, new Bundle(), "API_CREATE_BATCH");
                    } else {
                        getMvpView().showError(throwable.getMessage());
                    }
                }));
    }
}
