/*
 * Sends an edited batch to the server and hands the saved copy back to the screen. updateBatch
 * turns the model into a JSON body with Gson and shows loading. It then sends the body with the
 * stored access token under the batch code on the io scheduler and reports back on the ui
 * scheduler. onAttach calls setUpScreen right after the base attach.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the edit batch screen: saves the edited batch info and gives the view the batch as
 * the server stored it.
 */
public class UpdateBatchPresenter<V extends UpdateBatchView> extends BasePresenter<V> {

    @Inject
    public UpdateBatchPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        mvpView.setUpScreen();
    }

    public void updateBatch(String batchCode, BatchBaseModel batch) {
        // The body is built before loading shows. Gson leaves out null fields by default, so unset
        // fields are absent from the body, and a null batch throws here before any request.
        JsonObject body = new Gson().toJsonTree(batch).getAsJsonObject();
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateBatch(getDataManager().getAccessToken(), batchCode, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // A reply without data is a failure shown by its message; onBatchUpdated is
                    // not called.
                    if (response.getData() == null) {
                        getMvpView().showError(response.getMessage());
                        return;
                    }
                    getMvpView().onBatchUpdated(response.getData());
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    if (throwable instanceof RetrofitException) {
                        handleApiError((RetrofitException) throwable, new Bundle(), "API_UPDATE_BATCH");
                    } else {
                        getMvpView().showError(throwable.getMessage());
                    }
                }));
    }
}
