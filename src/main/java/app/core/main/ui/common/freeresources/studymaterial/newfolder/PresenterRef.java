/*
 * Builds folder create and update requests from a name, the tag list and optional parent, batch
 * and resource values, and reports the outcome to the screen. Every write goes through save, which
 * shows loading and runs the request on the io scheduler. Back on the ui thread it either runs the
 * callback for that folder kind or shows the server's message. Tag selection lives on the NameId
 * items themselves; folderBody and getSelectedTagsText both filter them through selected. Thrown
 * errors from any call end in onFailed.
 */
package app.core.main.ui.common.freeresources.studymaterial.newfolder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import rebus.permissionutils.PermissionEnum;
import co.valmera.app.data.model.resources.TagsResponse;

/**
 * Presenter of the new/edit study-material folder screen: keeps the tag list the user picks from,
 * and creates or saves a folder of the free material, of a batch (batchResourceId), or of a
 * resource list (batchResource, e.g. the videos). Only the selected tags are sent.
 */
public class PresenterRef<V extends FolderView> extends BasePresenter<V> {

    /**
     * Never null, because the setter replaces null with an empty list; it holds every tag with its
     * selected flag, not only the chosen ones.
     */
    private ArrayList<NameId> tagsList = new ArrayList<>();

    @Inject
    public PresenterRef(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public ArrayList<NameId> getTagsList() {
        return tagsList;
    }

    public void setTagsList(ArrayList<NameId> tagsList) {
        this.tagsList = tagsList == null ? new ArrayList<>() : tagsList;
    }

    /** The selected tags' names, joined. */
    public String getSelectedTagsText() {
        return DateUtils2.joinNames(selected(tagsList));
    }

    public PermissionEnum[] buildPermissionRequest(String... permissions) {
        return getPermissionArray(permissions);
    }

    public void fetchTags() {
        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        // The loaded tags go only to the view, which can hand them back through setTagsList; this
        // method does not store them.
        getCompositeDisposable().add(getDataManager().getResourceTags(getDataManager().getAccessToken(), "")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((TagsResponse response) -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        // The response data is copied into a new list, and null data becomes an
                        // empty one.
                        getMvpView().onTagsLoaded(response.getData() == null ? new ArrayList<>() : new ArrayList<>(response.getData()));
                    }
                }, this::onFailed));
    }

    public void addFolder(String name, ArrayList<NameId> tags, int parentFolderId) {
        save(getDataManager().createResourceFolder(getDataManager().getAccessToken(), folderBody(name, tags, parentFolderId, null, null)),
                () -> getMvpView().onFolderCreatedWithTags(name, tags));
    }

    public void addFolderWithResourceId(String name, ArrayList<NameId> tags, int parentFolderId, int batchResourceId) {
        // A parentFolderId of -1 means a top-level folder: it is left out of the body and
        // onBatchFolderAdded fires; any other id is sent and onBatchSubfolderAdded fires.
        save(getDataManager().createResourceFolder(getDataManager().getAccessToken(), folderBody(name, tags, parentFolderId, batchResourceId, null)),
                () -> {
                    if (parentFolderId == -1) {
                        getMvpView().onBatchFolderAdded(name, tags);
                    } else {
                        getMvpView().onBatchSubfolderAdded(name, tags);
                    }
                });
    }

    public void addFolderWithResource(String name, ArrayList<NameId> tags, int parentFolderId, String batchResource) {
        save(getDataManager().createResourceFolder(getDataManager().getAccessToken(), folderBody(name, tags, parentFolderId, null, batchResource)),
                () -> getMvpView().onVideoFolderAdded(name, tags, parentFolderId));
    }

    public void editFolder(int folderId, String name, ArrayList<NameId> tags) {
        // Edits pass a null parent, so an update body never contains parentFolderId.
        save(getDataManager().updateResourceFolder(getDataManager().getAccessToken(), folderId, folderBody(name, tags, null, null, null)),
                () -> getMvpView().onFolderSaved(name, tags));
    }

    public void editFolderWithResourceId(int folderId, String name, ArrayList<NameId> tags, int batchResourceId) {
        save(getDataManager().updateResourceFolder(getDataManager().getAccessToken(), folderId, folderBody(name, tags, null, batchResourceId, null)),
                () -> getMvpView().onSubfolderSaved(name, tags));
    }

    public void editFolderWithResource(int folderId, String name, ArrayList<NameId> tags, String batchResource) {
        save(getDataManager().updateResourceFolder(getDataManager().getAccessToken(), folderId, folderBody(name, tags, null, null, batchResource)),
                () -> getMvpView().onFolderSaved(name, tags));
    }

    /** The request body: name, selected tag ids, and parent folder / batch / resource type when given. */
    public static JsonObject folderBody(String name, List<NameId> tags, Integer parentFolderId, Integer batchId, String resourceType) {
        // Example: name Maths, tag id 3 selected and tag id 5 not, parent -1, batch 12 and no
        // resource type give {"name":"Maths","tags":[3],"batchId":12}. The tags array is always
        // present, empty when nothing is selected or tags is null.
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        JsonArray tagIds = new JsonArray();
        for (NameId tag : selected(tags)) {
            tagIds.add(tag.getId());
        }
        body.add("tags", tagIds);
        // Both -1 and null mean not given, so parentFolderId and batchId are then left out; an
        // empty resource type is likewise left out.
        if (parentFolderId != null && parentFolderId != -1) body.addProperty("parentFolderId", parentFolderId);
        if (batchId != null && batchId != -1) body.addProperty("batchId", batchId);
        if (resourceType != null && !resourceType.isEmpty()) body.addProperty("resourceType", resourceType);
        return body;
    }

    private static ArrayList<NameId> selected(List<NameId> tags) {
        ArrayList<NameId> selected = new ArrayList<>();
        // A null list yields an empty selection rather than failing, which folderBody and
        // getSelectedTagsText rely on.
        if (tags == null) {
            return selected;
        }
        for (NameId tag : tags) {
            if (tag.isSelected()) selected.add(tag);
        }
        return selected;
    }

    private void save(Observable<BaseResponseModel> request, Action onSaved) {
        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A detached view means the screen is gone; the result is dropped without
                    // touching the view.
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // A null or unsuccessful response shows the server's message, or null when
                    // there is no response, and runs no callback.
                    if (response != null && response.isSuccess()) {
                        onSaved.run();
                    } else {
                        getMvpView().showError(response != null ? response.getMessage() : null);
                    }
                }, this::onFailed));
    }

    private void onFailed(Throwable error) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // API errors go to the base presenter's handleApiError; other throwables show their own
        // message.
        if (error instanceof RetrofitException) {
            handleApiError((RetrofitException) error, null, null);
        } else {
            getMvpView().showError(error.getMessage());
        }
    }
}
