/*
 * Fetches a chapter's topics within a batch as two lists and passes both to the topic view. It
 * shows loading first and drops answers once the view has detached. Errors reach handleError
 * tagged API_FETCH_TOPICS. isPreviewEnabled reports the base presenter's tutor check.
 */
package core.app.main.ui.tutor.createtest.topic;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the topics of the test's chapter (the tutor's own and all) for the topic step of the
 * create-test wizard; a missing list is given as empty.
 */
public class TopicPresenter<V extends TopicView> extends BasePresenter<V> {

    @Inject
    public TopicPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                          CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchTopics(int chapterId, int batchId) {
        // getMvpView() is used here without a check, so fetchTopics needs an attached view.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().fetchTestTopics(getDataManager().getAccessToken(), chapterId, batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Both lists start empty and are replaced only by non-null lists from the
                    // server, so data, tutorTopics and allTopics may each be missing on their own.
                    ArrayList<co.valmera.app.data.model.tests.Topic> tutorTopics = new ArrayList<>();
                    ArrayList<co.valmera.app.data.model.tests.Topic> allTopics = new ArrayList<>();
                    if (response.getData() != null) {
                        if (response.getData().getTutorTopics() != null) tutorTopics = response.getData().getTutorTopics();
                        if (response.getData().getAllTopics() != null) allTopics = response.getData().getAllTopics();
                    }
                    // For example, data with tutorTopics null and allTopics of 5 gives an empty
                    // first list and those 5 topics second.
                    getMvpView().onTopicsLoaded(tutorTopics, allTopics);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // An error that is not a RetrofitException reaches handleError as null.
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_FETCH_TOPICS");
                }));
    }

    /**
     * Topic previews are tracked for tutors, who assign the tests; the preview itself opens for
     * anyone.
     */
    public boolean isPreviewEnabled() {
        return isTutorUser();
    }
}
