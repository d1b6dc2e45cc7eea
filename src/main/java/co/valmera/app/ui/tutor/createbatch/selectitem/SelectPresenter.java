/*
 * Creates new courses and subjects for the item picker and returns the created item to the view.
 * createCourse and createSubject each tell the view that a create has started and build a JSON
 * body with the trimmed name and parent ids. They then pass the request to addItem, which shows
 * loading, subscribes on the io scheduler and reports the created item or an error on the ui
 * scheduler. The subject key set by the caller decides which field carries a subject's parent id.
 * handleLearnMore only forwards to an inherited lead call.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import android.os.Bundle;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameIdResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the item picker: creates a course of a category or a subject of a course, and
 * hands the new item to the view; opens the EzCredit lead from the learn-more link.
 */
public class SelectPresenter<V extends SelectView> extends BasePresenter<V> {

    /** The field the new subject's parent id is sent under ("courseId" unless the caller says). */
    private String subjectKey = "courseId";

    @Inject
    public SelectPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Call this before createSubject; the key changes both the parent field's name and whether
     * courseId is added.
     */
    public void setSubjectKey(String subjectKey) {
        this.subjectKey = subjectKey;
    }

    /** The learn-more link of the EzCredit option asks for an EzCredit lead. */
    public void handleLearnMore(Integer instalmentId) {
        createEzCreditLead(instalmentId);
    }

    /** Adds a course of the category. */
    public void createCourse(String name, int categoryId) {
        getMvpView().onCourseCreateClicked();
        JsonObject body = new JsonObject();
        // name must not be null; surrounding spaces are dropped before sending.
        body.addProperty("name", name.trim());
        body.addProperty("categoryId", categoryId);
        addItem(getDataManager().createCourse(body), "API_CREATE_COURSE");
    }

    /**
     * Adds a subject under the parent id (sent as the subject key); the batch and the course go
     * along when known (-1 = not given).
     */
    public void createSubject(String name, int parentId, int batchId, int courseId) {
        getMvpView().onSubjectCreateClicked();
        JsonObject body = new JsonObject();
        body.addProperty("name", name.trim());
        body.addProperty(subjectKey, parentId);
        if (batchId != -1) {
            body.addProperty("batchId", batchId);
        }
        // courseId is added only when the key is some other field, so it is never sent twice. With
        // key courseId, parent 5 and course 3, the body gets courseId 5 alone; with another key K
        // and the same values, it gets K 5 and courseId 3.
        if (courseId != -1 && !"courseId".equals(subjectKey)) {
            body.addProperty("courseId", courseId);
        }
        addItem(getDataManager().createSubject(body), "API_CREATE_SUBJECT");
    }

    private void addItem(Observable<NameIdResponse> call, String apiTag) {
        getMvpView().showLoading();
        getCompositeDisposable().add(call
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // A reply without data shows the server message and adds nothing.
                    if (response.getData() == null) {
                        getMvpView().showError(response.getMessage());
                        return;
                    }
                    getMvpView().onItemAdded(response.getData());
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    if (throwable instanceof RetrofitException) {
                        handleApiError((RetrofitException) throwable, new Bundle(), apiTag);
                    } else {
                        getMvpView().showError(throwable.getMessage());
                    }
                }));
    }
}
