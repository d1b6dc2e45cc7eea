/*
 * Keeps the paging state for one folder and sends every request with the stored access token,
 * subscribing on io and observing on ui. The batch id, batch flag and folder id must be set before
 * fetching, because each request reads them when it is sent. A fetch runs only when none is in
 * flight. Each page advances the page number and adds its item count, which hasMoreItems compares
 * with the server's total. Edits share one helper that shows refreshing and calls back on success,
 * and all failures go through one error path.
 */
package shared.core.app.ui.common.freeresources.studymaterial;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Presenter of a study material folder (a batch's or the org's free material, any depth): loads
 * its files and subfolders page by page, and saves the changes to them.
 */
public class MvpPresenter<V extends StudyMaterialMvpView> extends BasePresenter<V> {

    private Integer batchId;
    private boolean batchResource;
    private int folderId;
    /**
     * Pages are numbered from 1, and resetPaging returns the number here for a fresh first load.
     */
    private int page = 1;
    private int loadedCount;
    private int totalCount;
    private boolean loading;

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setIsBatchResource(boolean batchResource) {
        this.batchResource = batchResource;
    }

    public void setFolderId(int folderId) {
        // Negative ids are sent as 0, so -1 becomes 0.
        this.folderId = Math.max(folderId, 0);
    }

    public boolean isTutor() {
        return isTutorUser();
    }

    public boolean isParent() {
        return isParentUser();
    }

    public boolean isGuest() {
        return isGuestUser();
    }

    /** The free material is edited by the org's admin and by tutors given the study material permission. */
    public boolean canEditFreeResources() {
        return (isTutorUser() && !isFacultyUser()) || hasPermission("STUDY_MATERIAL");
    }

    public boolean isBatchOwner(int ownerId) {
        // -1 means no owner, so it never matches, even for a user whose id is -1.
        return ownerId != -1 && getCurrentUserId() == ownerId;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return loadedCount < totalCount;
    }

    public void resetPaging() {
        // The loading flag is left alone, so if a load is in flight during a reset, its response
        // still advances the counters.
        page = 1;
        loadedCount = 0;
        totalCount = 0;
    }

    private Integer batchParam() {
        // Free material is requested with no batch id, and batch material with the stored one.
        return batchResource ? batchId : null;
    }

    public void fetchStudyMaterial(String tags, String search, String sort) {
        // A call made while a page is loading is dropped, not queued, so the same page is never
        // requested twice at once.
        if (loading) {
            return;
        }
        loading = true;
        if (isViewAttached()) {
            getMvpView().showRefreshing();
        }
        getCompositeDisposable().add(getDataManager()
                .getFolderContent(getDataManager().getAccessToken(), folderId, batchParam(), tags, search, sort, page)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onPageLoaded, this::onLoadFailed));
    }

    private void onPageLoaded(MultilevelFolderResponse response) {
        loading = false;
        MultilevelFolderResponse.MultilevelFolder folder = response == null ? null : response.getData();
        // The counters move even when the view is gone, so they stay right for the next fetch. For
        // example, 12 folders + 18 files give a total of 30. A first page of 20 items leaves
        // loadedCount at 20 and page at 2, and hasMoreItems stays true until a second page of 10
        // brings it to 30.
        if (folder != null) {
            totalCount = folder.getFoldersCount() + folder.getAttachmentsCount();
            loadedCount += (folder.getFolders() == null ? 0 : folder.getFolders().size())
                    + (folder.getAttachments() == null ? 0 : folder.getAttachments().size());
            page++;
        }
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideRefreshing();
        if (folder != null) {
            getMvpView().onStudyMaterialLoaded(folder);
        } else {
            getMvpView().onLoadError();
        }
    }

    private void onLoadFailed(Throwable error) {
        loading = false;
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideRefreshing();
        getMvpView().onLoadError();
        // The page number is not advanced, so the next fetch asks for the same page again.
        onFailed(error);
    }

    private void onFailed(Throwable error) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideRefreshing();
        if (error instanceof RetrofitException) {
            // API errors go to the base presenter with no bundle or tag.
            handleApiError((RetrofitException) error, null, null);
        } else {
            getMvpView().showError(error.getMessage());
        }
    }

    /** The tags of the batch's material (batchCode) or, with an empty code, of the free material. */
    public void fetchFilterTags(String batchCode) {
        getCompositeDisposable().add(getDataManager().getResourceTags(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        // A response without data becomes an empty list. Tag fetches ignore the
                        // loading flag, so they can run alongside a page load.
                        getMvpView().onTagsFetched(response.getData() == null ? new ArrayList<>() : response.getData());
                    }
                }, this::onFailed));
    }

    /** Sets the batch's external link (an empty url removes it), public or for its students only. */
    public void updateExternalLink(String batchCode, String url, Boolean isPublic) {
        // A null isPublic is sent as false.
        change(getDataManager().updateStudyMaterialLink(getDataManager().getAccessToken(), batchCode, url,
                Boolean.TRUE.equals(isPublic)), response -> getMvpView().onStudyMaterialUpdated());
    }

    public void addAttachments(ArrayList<Attachment> attachments) {
        change(getDataManager().addFolderAttachments(getDataManager().getAccessToken(), folderId, batchParam(), attachments),
                response -> getMvpView().onAttachmentsUpdated());
    }

    public void deleteAttachment(Attachment attachment) {
        // The file is identified by its url within the current folder, and no batch id is sent.
        change(getDataManager().removeFolderAttachment(getDataManager().getAccessToken(), folderId, attachment.getUrl()),
                response -> getMvpView().onAttachmentsUpdated());
    }

    public void deleteFolder(int id) {
        // Deletes the folder with the given id, not the folder this presenter is showing.
        change(getDataManager().deleteFreeFolder(getDataManager().getAccessToken(), id),
                response -> getMvpView().onFolderDeleted());
    }

    private void change(Observable<BaseResponseModel> request, Consumer<BaseResponseModel> onDone) {
        if (isViewAttached()) {
            getMvpView().showRefreshing();
        }
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // On success the refreshing state ends and the callback runs only while the
                    // view is attached, so callbacks can use getMvpView without a check.
                    if (isViewAttached()) {
                        getMvpView().hideRefreshing();
                        onDone.accept(response);
                    }
                }, this::onFailed));
    }
}
