/*
 * Drives the study material screen. It keeps the batch, the co-owner settings, the current folder
 * and the paging counters, builds the list requests through DataManager, and pushes the results to
 * the ResourcesView. Every request runs on the io scheduler and reports back on the ui one, with
 * its subscription kept in the composite disposable. Page loads go through load, which allows one
 * request in flight and advances page and loadedCount on success. Deletes and visibility changes
 * go through afterChange, which may ask the view to reload. Permission answers combine the user's
 * role from the base presenter with batch ownership and the co-owner settings.
 */
package app.common.core.ui.tutor.batchdetails.resources;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.TagsResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import io.reactivex.Observable;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Presenter of a batch's study material (videos and folders): holds the batch and the signed-in
 * tutor's co-owner settings on it, and answers the list's questions about who may change what.
 * No batch means the org's free study material.
 */
public class ResourcesPresenter<V extends ResourcesView> extends BasePresenter<V> {

    /**
     * Accepts only the hours, minutes and seconds parts, each a whole number and each optional; a
     * day part or fractional seconds does not match.
     */
    private static final Pattern ISO_DURATION = Pattern.compile("^PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?$");

    private BatchList batch;
    private BatchCoownerSettings coownerSettings;

    @Inject
    public ResourcesPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public BatchList getBatch() {
        return batch;
    }

    public void setBatch(BatchList batch) {
        this.batch = batch;
    }

    /**
     * The signed-in tutor's co-owner settings on the batch; null for the batch's owner, the free
     * material, or when they were not passed.
     */
    public BatchCoownerSettings getPermissions() {
        return coownerSettings;
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * Only tutors change study material; students, parents and guests only watch.
     */
    public boolean isEditingAllowed() {
        // A role check only. Batch ownership and the co-owner settings are weighed in
        // canManageFolders instead.
        return isTutorUser();
    }

    /**
     * The org's admin: a tutor who is not one of its faculty.
     */
    public boolean isAdmin() {
        return isTutorUser() && !isFacultyUser();
    }

    public boolean isOwner(int ownerId) {
        // Compares with the signed-in user's id from the base presenter.
        return getCurrentUserId() == ownerId;
    }

    /**
     * Folders of the free material are the admin's to manage; a batch's folders are its owner's
     * and those of co-owners with the resource management permission.
     */
    public boolean canManageFolders() {
        if (batch == null) {
            return isAdmin();
        }
        // A co-owner counts only when the settings were passed and the permission equals the value
        // of YesNo.YES. With null settings, only the owner qualifies.
        return isOwner(batch.getOwnerId())
                || (coownerSettings != null
                && coownerSettings.getResourceManagementPermission() == AppConstants.YesNo.YES.getValue());
    }

    /**
     * A video's ISO 8601 length as a clock: "PT4M13S" gives "4:13", "PT1H2M3S" gives "1:02:03".
     * Anything else is returned as it is.
     */
    public String formatDuration(String duration) {
        if (duration == null) {
            return "";
        }
        Matcher matcher = ISO_DURATION.matcher(duration.trim());
        // "PT" on its own matches the pattern with every part empty, so it is excluded here and
        // returned as it is.
        if (!matcher.matches() || duration.trim().equals("PT")) {
            return duration;
        }
        // An absent part counts as zero: "PT2H" gives 2:00:00 and "PT45S" gives 0:45.
        int hours = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
        int minutes = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
        int seconds = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    // ---- the list's mode, folder and paging; loads, deletes, visibility, tags ----

    /** The share data of the org whose type is VIDEO; videos are shareable only when the org has one. */
    private static final String SHARE_TYPE_VIDEO = "VIDEO";

    /**
     * Only stored for the screen. The fetch methods below do not read it; which of them runs is up
     * to the caller.
     */
    private boolean freeResource;
    /** The folder whose content is listed; -1 for the top of the material. */
    private int folderId = -1;
    /**
     * The next page to ask for. It starts at 1 and onPageLoaded moves it on after each page that
     * brought data.
     */
    private int page = 1;
    /** Items (folders and videos) loaded so far, against the total the server gave. */
    private int loadedCount;
    private int totalCount;
    private boolean loading;
    /**
     * Only stored for the screen; no request in this class reads it.
     */
    private int sharedVideoId;

    public boolean isFreeResource() {
        return freeResource;
    }

    public void setFreeResource(boolean freeResource) {
        this.freeResource = freeResource;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /** The folder new content goes into: the listed folder, or -1 at the top. */
    public int getParentFolderId() {
        return folderId;
    }

    public boolean isTutor() {
        return isTutorUser();
    }

    public boolean isParentLogin() {
        return isParentUser();
    }

    /** The free material is edited by the org's admin and by tutors given the study material permission. */
    public boolean hasEditRights() {
        // hasPermission comes from the base presenter, so a tutor who is not the admin passes only
        // with the study material permission.
        return isAdmin() || hasPermission("STUDY_MATERIAL");
    }

    public OrganizationDetails getOrganizationDetails() {
        return getDataManager().getOrganizationDetails();
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    public AppSharingData getAppSharingData() {
        OrganizationDetails details = getOrganizationDetails();
        List<AppSharingData> list = details == null ? null : details.getAppSharingDataList();
        if (list == null) {
            return null;
        }
        for (AppSharingData data : list) {
            // The first entry whose type is VIDEO, in any letter case, wins; null entries are
            // skipped.
            if (data != null && SHARE_TYPE_VIDEO.equalsIgnoreCase(data.getType())) {
                return data;
            }
        }
        return null;
    }

    public int getSharedVideoId() {
        return sharedVideoId;
    }

    public void setSharedVideoId(int sharedVideoId) {
        this.sharedVideoId = sharedVideoId;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Whether the server has more items than loaded so far (the next page is worth asking for). */
    public boolean hasMoreItems() {
        // Before the first page both counts are 0, so this is false and the first page must be
        // fetched without asking. With 25 items, two pages of 10 leave 20 < 25 and more is
        // reported; a third page of 5 ends it.
        return loadedCount < totalCount;
    }

    /**
     * Leaves loading and folderId untouched. Call it before asking for page 1 again, for example
     * after a folder change or a new filter.
     */
    public void resetPaging() {
        page = 1;
        loadedCount = 0;
        totalCount = 0;
    }

    private Integer folderParam() {
        // The top marker -1, or 0, gives null, so the request carries no folder id.
        return folderId > 0 ? folderId : null;
    }

    public void fetchFreeResources(String tags, String search, String sort) {
        // All three fetches share page, so switching between them needs resetPaging first.
        load(getDataManager().getFreeResources(getDataManager().getAccessToken(), folderParam(), tags, search, sort, page));
    }

    public void fetchBatchResources(String batchCode, String tags, String search, String sort) {
        load(getDataManager().getBatchResources(getDataManager().getAccessToken(), batchCode, folderParam(), tags, search, sort, page));
    }

    public void fetchStudentResources(String batchCode, String tags, String search) {
        load(getDataManager().getStudentResources(getDataManager().getAccessToken(), batchCode, folderParam(), tags, search, page));
    }

    private void load(Observable<FreeResourceV2ApiModel> request) {
        // A fetch made while a page is still loading is dropped, not queued, so overlapping calls
        // cannot ask for the same page twice.
        if (loading) {
            return;
        }
        loading = true;
        if (isViewAttached()) {
            getMvpView().showRefreshing();
        }
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onPageLoaded, this::onRequestFailed));
    }

    private void onPageLoaded(FreeResourceV2ApiModel model) {
        // Cleared before the view check, so paging can go on even if the view was detached in the
        // meantime.
        loading = false;
        if (model != null && model.getData() != null) {
            FreeResourceV2ApiModel.Data data = model.getData();
            // The total is taken fresh from each response, while loadedCount adds up. With 8
            // folders and 12 videos the total is 20; a page with 3 folders and 7 videos adds 10.
            totalCount = data.getFoldersCount() + data.getVideoCount();
            loadedCount += (data.getFolders() == null ? 0 : data.getFolders().size())
                    + (data.getVideos() == null ? 0 : data.getVideos().size());
            // Only a response with data moves the page on; a null model still reaches the view
            // below.
            page++;
        }
        if (isViewAttached()) {
            getMvpView().stopRefreshing();
            getMvpView().onResourcesLoaded(model);
        }
    }

    private void onRequestFailed(Throwable error) {
        // page stays where it was, so a retry asks for the same page again.
        loading = false;
        if (!isViewAttached()) {
            return;
        }
        getMvpView().stopRefreshing();
        if (error instanceof RetrofitException) {
            // Server errors go to the base presenter's handler; any other error shows its message.
            handleApiError((RetrofitException) error, null, null);
        } else {
            getMvpView().showError(error.getMessage());
        }
    }

    public void deleteVideo(int videoId) {
        // A deleted video always reloads the list; deleteFreeFolder reloads only when asked to.
        afterChange(getDataManager().deleteResourceVideo(getDataManager().getAccessToken(), videoId),
                response -> getMvpView().onResourceDeleted(), true);
    }

    /** Deletes a folder of the free material; the list is loaded again when reload is true. */
    public void deleteFreeFolder(int folderId, boolean reload) {
        afterChange(getDataManager().deleteFreeFolder(getDataManager().getAccessToken(), folderId),
                response -> getMvpView().onResourceDeleted(), reload);
    }

    public void deleteBatchFolder(int folderId, String batchCode) {
        afterChange(getDataManager().deleteBatchFolder(getDataManager().getAccessToken(), batchCode, folderId),
                response -> getMvpView().onResourceDeleted(), true);
    }

    /** Shows the video to students (visible true) or hides it from them. */
    public void updateVideoVisibility(int videoId, boolean visible) {
        // No reload here; the view only learns the visible value that was sent.
        afterChange(getDataManager().updateVideoVisibility(getDataManager().getAccessToken(), videoId, visible),
                response -> getMvpView().onVideoStatusChanged(visible), false);
    }

    private void afterChange(Observable<BaseResponseModel> request,
                             io.reactivex.functions.Consumer<BaseResponseModel> onDone, boolean reload) {
        // Unlike load, this sets no loading flag, so a change can run while a page is loading.
        if (isViewAttached()) {
            getMvpView().showRefreshing();
        }
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // When the view is gone the result is dropped, and so is the reload.
                    if (!isViewAttached()) {
                        return;
                    }
                    onDone.accept(response);
                    if (reload) {
                        // The true asks the view to drop the shown items before it reloads.
                        getMvpView().reloadResources(true);
                    }
                }, this::onRequestFailed));
    }

    public void fetchTags() {
        // Shows no spinner; failures go through onRequestFailed, like the page loads.
        getCompositeDisposable().add(getDataManager().getResourceTags(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((TagsResponse response) -> {
                    if (isViewAttached()) {
                        // Null tag data reaches the view as an empty list.
                        getMvpView().onTagsSelected(response.getData() == null ? new ArrayList<>() : response.getData());
                    }
                }, this::onRequestFailed));
    }
}
