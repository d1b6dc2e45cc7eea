/*
 * Runs the folder's requests on the io scheduler and handles their results on the ui scheduler,
 * ignoring any result that arrives after the view has detached. Loading the folder pairs
 * showLoading with hideLoading. Adding a file, removing one and deleting the folder all go through
 * change, which pairs with hideProgress and then asks the view to reload or to close. onFailed
 * serves both paths, so it hides both indicators. The role checks decide what the screen may offer
 * before any request is made.
 */
package core.app.main.ui.common.resources.studymaterial.folderdetail;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * Presenter of a study-material folder's screen: loads the folder's files, adds an uploaded file
 * to it, removes one, and deletes the folder. Editing is for the org's admin and tutors given the
 * study material permission.
 */
public class MvpPresenter<V extends FolderDetailView> extends BasePresenter<V> {

    private int folderId;

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getFolderId() {
        return folderId;
    }

    /** Only tutors (not students or parents) edit study material. */
    public boolean canEditContent() {
        return isTutorUser();
    }

    /** Admins edit every folder; faculty only with the study material permission. */
    public boolean hasEditAccess() {
        // Any user who is not faculty passes. A faculty user passes only with the STUDY_MATERIAL
        // permission and gets false without it.
        return !isFacultyUser() || hasPermission("STUDY_MATERIAL");
    }

    /** What an upload of this screen is made with: the signed-in user's token. */
    public String getUploadConfig() {
        return getDataManager().getAccessToken();
    }

    public PermissionEnum[] buildPermissions(String... permissions) {
        return getPermissionArray(permissions);
    }

    public void fetchFolderDetail(int folderId) {
        if (isViewAttached()) {
            // The loading indicator is shown only to an attached view, but the request is made
            // either way.
            getMvpView().showLoading();
        }
        getCompositeDisposable().add(getDataManager().getFolderDetail(getDataManager().getAccessToken(), folderId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // A reply without data shows the server's message; a null reply shows an error
                    // with no message.
                    if (response != null && response.getData() != null) {
                        getMvpView().showFolderDetail(response.getData());
                    } else {
                        getMvpView().showError(response != null ? response.getMessage() : null);
                    }
                }, this::onFailed));
    }

    public void addAttachment(int folderId, Attachment attachment) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(attachment);
        // The single file is sent wrapped in a one-item list.
        change(getDataManager().addFolderAttachments(getDataManager().getAccessToken(), folderId, null, attachments), true);
    }

    public void removeAttachment(int folderId, Attachment attachment) {
        // The server is told which file to remove by its URL.
        change(getDataManager().removeFolderAttachment(getDataManager().getAccessToken(), folderId, attachment.getUrl()), true);
    }

    public void deleteFolder(int folderId) {
        change(getDataManager().deleteFreeFolder(getDataManager().getAccessToken(), folderId), false);
    }

    /** Runs a change; afterwards the folder is reloaded (refresh) or, for a deletion, closed. */
    private void change(Observable<BaseResponseModel> request, boolean refresh) {
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // A reply that is missing or not successful shows its message and neither
                    // reloads nor closes the folder.
                    if (response == null || !response.isSuccess()) {
                        getMvpView().showError(response != null ? response.getMessage() : null);
                    } else if (refresh) {
                        getMvpView().onFolderDetailRefresh();
                    } else {
                        getMvpView().onFolderDeleted();
                    }
                }, this::onFailed));
    }

    private void onFailed(Throwable error) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().hideProgress();
        // API errors go to the base presenter's handler; any other error shows the throwable's own
        // message.
        if (error instanceof RetrofitException) {
            handleApiError((RetrofitException) error, null, null);
        } else {
            getMvpView().showError(error.getMessage());
        }
    }
}
