/*
 * Fetches a batch's homeworks one page at a time for a HomeworkView and keeps the paging state
 * between calls. The screen sets the batch code and an optional search query, then calls
 * fetchHomeworks. Each success stores the next page number the response gives and passes the page
 * to showHomeworks, and mergeHomeworks joins it to the rows already shown. resetPagination starts
 * again at page 1 and bumps a generation counter, so replies to requests made before the reset are
 * dropped. The role checks compare values against the data manager's logged-in user id and role.
 */
package shared.app.core.ui.tutor.batch.homework;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages through a batch's homeworks (with an optional search) for its homework tab, and answers
 * who the user is in that batch.
 */
public class HomeworkPresenter<V extends HomeworkView> extends BasePresenter<V> {

    private String batchCode;
    /**
     * Stays -1 until setBatchId is called; this presenter only stores it and returns it.
     */
    private int batchId = -1;
    private BatchCoownerSettings coownerSettings;
    private String searchQuery;
    /**
     * Page to request next. Zero or below means there are no more pages, and hasMorePages and
     * fetchHomeworks both read it that way.
     */
    private int nextPage = 1;
    private boolean loading;
    /**
     * resetPagination increments this. Each request captures the value, so a reply that arrives
     * after a reset sees a different number and is ignored.
     */
    private int requestGeneration;

    @Inject
    public HomeworkPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchHomeworks() {
        // When no pages remain, the loading flag is still cleared, so isLoading reports idle and
        // no request is made.
        if (nextPage <= 0) {
            loading = false;
            return;
        }
        loading = true;
        // Captured before subscribing and compared in both callbacks below.
        int generation = requestGeneration;
        if (getMvpView() != null) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getBatchHomeworks(getDataManager().getAccessToken(), batchCode, nextPage, searchQuery)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // A reset happened while this request was in flight. Returning here stops the
                    // stale reply from overwriting nextPage or clearing the loading flag that the
                    // new request set.
                    if (generation != requestGeneration) return;
                    loading = false;
                    // The loading flag is cleared before the attach check, so the paging state
                    // stays correct even when the view has gone.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response.isSuccess() && response.getData() != null) {
                        // Taken from the response rather than counted up locally. For example, a
                        // reply to page 2 may give 3, and a value of 0 or below ends paging.
                        nextPage = response.getData().getNextPage();
                        getMvpView().showHomeworks(response.getData().getHomeworks(), nextPage, response.getData().getTotalStudents());
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (generation != requestGeneration) return;
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }

    /**
     * The list so far with a new page added after it; a null list starts from the page alone.
     */
    public ArrayList<HomeworkDateItem> mergeHomeworks(ArrayList<HomeworkDateItem> current, ArrayList<HomeworkDateItem> page) {
        // Copies current instead of adding to it, so the caller's list is never modified. For
        // example, 10 shown rows and a page of 5 give a new list of 15, and a null page returns a
        // plain copy.
        ArrayList<HomeworkDateItem> merged = current == null ? new ArrayList<>() : new ArrayList<>(current);
        if (page != null) {
            merged.addAll(page);
        }
        return merged;
    }

    public void resetPagination() {
        // Bumping the generation makes any reply still in flight return early in its callback.
        requestGeneration++;
        nextPage = 1;
        loading = false;
    }

    public boolean hasMorePages() {
        return nextPage > 0;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public BatchCoownerSettings getCoownerSettings() {
        return coownerSettings;
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    /**
     * True only when the given id equals the logged-in user's id.
     */
    public boolean isBatchOwner(int ownerId) {
        return ownerId == getDataManager().getUserId();
    }

    public boolean isTutor() {
        return getDataManager().getUserRole() == AppConstants.UserRole.TUTOR.getValue();
    }

    public boolean isStudent() {
        return getDataManager().getUserRole() == AppConstants.UserRole.STUDENT.getValue();
    }
}
