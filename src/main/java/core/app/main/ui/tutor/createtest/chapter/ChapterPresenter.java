/*
 * Fetches the chapters for a subject and batch and hands them to the chapter view. showLoading
 * runs first. The request runs on the io scheduler, delivers on the ui scheduler and is kept in
 * the presenter's composite. Results and errors are dropped when no view is attached.
 */
package core.app.main.ui.tutor.createtest.chapter;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the chapters of the test's subject in its batch for the chapter step of the create-test
 * wizard; an empty answer gives an empty list.
 */
public class ChapterPresenter<V extends ChapterView> extends BasePresenter<V> {

    @Inject
    public ChapterPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                            CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchChapters(int subjectId, int batchId) {
        // getMvpView() is used here without a check, so fetchChapters needs an attached view.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().fetchTestChapters(getDataManager().getAccessToken(), subjectId, batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null data list becomes an empty ArrayList, so the view is never given
                    // null.
                    getMvpView().onChaptersLoaded(response.getData() == null ? new ArrayList<>() : response.getData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // An error that is not a RetrofitException reaches handleError as null; the
                    // tag names this call for that handler.
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_FETCH_CHAPTERS");
                }));
    }
}
