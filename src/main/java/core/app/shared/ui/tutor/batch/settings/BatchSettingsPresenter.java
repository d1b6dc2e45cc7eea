/*
 * Each network action shows progress and sends the request with DataManager's access token on the
 * io scheduler. The answer is handled on the ui scheduler, where a null view drops it. Fetch,
 * remove, delete and archive share onError for failures. Permission changes show no progress and
 * report failure straight to the view. Archiving takes two calls, as updateArchiveStatus
 * describes.
 */
package core.app.shared.ui.tutor.batch.settings;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads a batch's settings and carries out the settings screen's actions: co-owner permissions,
 * removing a faculty, archiving and deleting the batch.
 */
public class BatchSettingsPresenter<V extends BatchSettingsView> extends BasePresenter<V> {

    @Inject
    public BatchSettingsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Makes no request; an attached view is told at once that initialisation is done.
     */
    public void fetchInitialData() {
        if (getMvpView() != null) {
            getMvpView().onInitComplete();
        }
    }

    public boolean isBatchOwner(int ownerId) {
        // Compares against the user id held by DataManager.
        return getDataManager().getUserId() == ownerId;
    }

    /** Faculty users cannot duplicate a batch, so the option is hidden for them. */
    public boolean shouldHideDuplicate() {
        return isFacultyUser();
    }

    public boolean isDuplicateEnabled() {
        return !shouldHideDuplicate();
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    public boolean isHelpVideosEnabled() {
        ArrayList<HelpVideoData> videos = getHelpVideos();
        // False for both a null and an empty list, so callers need no null check.
        return videos != null && !videos.isEmpty();
    }

    public void fetchBatchSettings(String batchCode) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().fetchBatchSettings(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (getMvpView() == null) return;
                    getMvpView().hideProgress();
                    // A response without data counts as a failure and shows the server's message.
                    if (response.getData() != null) {
                        getMvpView().onSettingsLoaded(response.getData());
                    } else {
                        getMvpView().showApiError(response.getMessage());
                    }
                }, this::onError));
    }

    /** Sends the permission's new value (1 on, 0 off) for all co-owners of the batch. */
    public void updatePermission(String batchCode, BatchCoownerSettings.PERMISSIONS permission, boolean enabled) {
        JsonObject body = new JsonObject();
        // The enum constant's name is sent as the permission string, so renaming a constant
        // changes what the server receives. For example, enabling gives {"permission": name,
        // "value": 1}.
        body.addProperty("permission", permission.name());
        body.addProperty("value", enabled ? 1 : 0);
        // No progress is shown for this call, and its failures bypass onError. Both a false
        // isSuccess and a thrown error end in onPermissionUpdateFailed with the same permission.
        getCompositeDisposable().add(getDataManager().updateBatchCoownerPermission(getDataManager().getAccessToken(), batchCode, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (getMvpView() == null) return;
                    if (response.isSuccess()) {
                        getMvpView().onPermissionUpdated(permission);
                    } else {
                        getMvpView().onPermissionUpdateFailed(permission);
                    }
                }, e -> {
                    if (getMvpView() != null) getMvpView().onPermissionUpdateFailed(permission);
                }));
    }

    public void removeFaculty(int batchId, int tutorId) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().removeBatchCowner(getDataManager().getAccessToken(), batchId, tutorId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (getMvpView() == null) return;
                    getMvpView().hideProgress();
                    // Either way the list is reloaded; the message says what happened.
                    getMvpView().onErrorReceived(response.getMessage());
                }, this::onError));
    }

    public void deleteBatch(String batchCode) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().deleteBatch(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (getMvpView() == null) return;
                    getMvpView().hideProgress();
                    // onBatchDeleted is called only when isSuccess is true; otherwise the server
                    // message is shown.
                    if (response.isSuccess()) {
                        getMvpView().onBatchDeleted();
                    } else {
                        getMvpView().showApiError(response.getMessage());
                    }
                }, this::onError));
    }

    /**
     * Archives (archive 1) or unarchives (0) the batch. Unconfirmed (confirm 0), the server only
     * reports the batch's pending items, which the view shows for confirmation; confirmed, the
     * change is made.
     */
    public void updateArchiveStatus(String batchCode, int archive, int confirm) {
        JsonObject body = new JsonObject();
        body.addProperty("isArchive", archive);
        body.addProperty("confirm", confirm);
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().archiveBatch(getDataManager().getAccessToken(), batchCode, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (getMvpView() == null) return;
                    getMvpView().hideProgress();
                    // Trace: archive 1 with confirm 0 succeeds, and the view gets
                    // showArchiveDialog with the returned data. Archive 1 with confirm 1 succeeds,
                    // and the view gets onArchiveStatusChanged(1). A successful unconfirmed call
                    // with null data only hides progress.
                    if (!response.isSuccess()) {
                        getMvpView().showApiError(response.getMessage());
                    } else if (confirm == 1) {
                        getMvpView().onArchiveStatusChanged(archive);
                    } else if (response.getData() != null) {
                        // The dialog gets isArchive as reported back in the data, not the archive
                        // argument.
                        getMvpView().showArchiveDialog(response.getData(), response.getData().getIsArchive());
                    }
                }, this::onError));
    }

    private void onError(Throwable e) {
        if (getMvpView() == null) return;
        getMvpView().hideProgress();
        // Errors other than RetrofitException reach handleError as null, with no Bundle and no
        // tag.
        handleError(e instanceof RetrofitException ? (RetrofitException) e : null, null, null);
    }
}
