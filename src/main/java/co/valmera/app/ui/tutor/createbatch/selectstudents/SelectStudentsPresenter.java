/*
 * Loads a batch's student list for the student selection step and hands it to the view.
 * loadBatchStudents shows progress, requests the list by batch code on the io scheduler and
 * reports on the ui scheduler. All callbacks stop once the view has detached.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the select students step: loads the active students of a batch.
 */
public class SelectStudentsPresenter<V extends SelectStudentsView> extends BasePresenter<V> {

    @Inject
    public SelectStudentsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void loadBatchStudents(String batchCode) {
        getMvpView().showProgress();
        // The fixed arguments are passed as they stand; only batchCode changes between calls.
        getCompositeDisposable().add(getDataManager().getBatchStudentList(batchCode, null, 1, null, 1, 1000)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // No data means failure: the server message is shown and onStudentsFetched is
                    // skipped.
                    if (response.getData() == null) {
                        getMvpView().showError(response.getMessage());
                        return;
                    }
                    getMvpView().onStudentsFetched(response.getData());
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // Every error, server or not, only shows its message here, with no tagged API
                    // handling.
                    getMvpView().showError(throwable.getMessage());
                }));
    }
}
