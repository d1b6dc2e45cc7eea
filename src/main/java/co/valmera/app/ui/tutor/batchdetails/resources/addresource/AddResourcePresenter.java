/*
 * Turns a YouTube video id into a stored video resource with two server calls: fetchYoutubeVideo
 * loads the video's details into youtubeItem, and setLink builds a JSON body from that item, the
 * chosen tags, the folder id and the batch, then posts it. The screen fills the setup state
 * through the setters first and receives the tag list from fetchTags. Every request runs on the io
 * scheduler, delivers on the ui scheduler and is held in the shared CompositeDisposable. Results
 * reach the view only while it is attached, and a failed video lookup is reported as an invalid
 * link rather than through onFailed.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.YoutubeItem;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the add-resource screen: checks a YouTube link (fetches the video's details), keeps
 * the tags picked for it, and adds the video as a free resource or to a batch (in a folder when
 * one is given). setLink is the last step: it adds the checked video under that link.
 */
public class AddResourcePresenter<V extends AddResourceView> extends BasePresenter<V> {

    /**
     * Each unit is optional, so "PT2M3S" matches with the hours group null, and even "PT" matches
     * with every group null. A day part such as "P1DT2H" does not match.
     */
    private static final Pattern ISO_DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private boolean freeResource;
    private BatchBaseModel batch;
    /**
     * Stays null until setParentFolderId is called, and while null setLink leaves "folderId" out
     * of the body.
     */
    private Integer parentFolderId;
    /**
     * Holds the whole tag list. Only tags whose isSelected() is true reach the text and the
     * request, through selected().
     */
    private ArrayList<NameId> selectedTags = new ArrayList<>();
    /**
     * Set by fetchYoutubeVideo and cleared when the lookup fails. setLink sends nothing while it
     * is null.
     */
    private YoutubeItem youtubeItem;

    @Inject
    public AddResourcePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isFreeResource() {
        return freeResource;
    }

    public void setFreeResource(boolean freeResource) {
        this.freeResource = freeResource;
    }

    public BatchBaseModel getBatch() {
        return batch;
    }

    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    /** A batch's resource (not the free material) with a batch to add it to. */
    public boolean isBatchResource() {
        return !freeResource && batch != null;
    }

    public void setParentFolderId(int parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public ArrayList<NameId> getSelectedTags() {
        return selectedTags;
    }

    public void setSelectedTags(ArrayList<NameId> selectedTags) {
        // A null list is replaced so that selected() can always iterate.
        this.selectedTags = selectedTags == null ? new ArrayList<>() : selectedTags;
    }

    public String getSelectedTagsText() {
        return DateUtils2.joinNames(selected());
    }

    public YoutubeItem getYoutubeItem() {
        return youtubeItem;
    }

    public void setYoutubeItem(YoutubeItem youtubeItem) {
        this.youtubeItem = youtubeItem;
    }

    /** "1:02:03" for PT1H2M3S, "2:03" for PT2M3S; text that is no ISO duration is shown as given. */
    public String formatDuration(String isoDuration) {
        if (isoDuration == null) {
            return "";
        }
        Matcher matcher = ISO_DURATION.matcher(isoDuration);
        if (!matcher.matches()) {
            return isoDuration;
        }
        // Missing groups count as zero, so "PT1H3S" gives 1, 0 and 3, which formats as "1:00:03".
        // Digits beyond int range make parseInt throw.
        int hours = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
        int minutes = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
        int seconds = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
        // Minutes are not folded into hours, so "PT90M" has no hours and comes out as "90:00".
        return hours > 0 ? String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds);
    }

    public void fetchTags() {
        // A free resource, or one with no batch set, asks with an empty batch code.
        String batchCode = isBatchResource() ? batch.getBatchCode() : "";
        getCompositeDisposable().add(getDataManager().getResourceTags(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        // A null data list is passed on as an empty list.
                        getMvpView().onTagsSelected(response.getData() == null ? new ArrayList<>() : response.getData());
                    }
                }, this::onFailed));
    }

    public void fetchYoutubeVideo(String videoId) {
        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        getCompositeDisposable().add(getDataManager().getYoutubeVideo(getDataManager().getAccessToken(), videoId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A null response or null data leaves youtubeItem null, and the view is still
                    // told, with null.
                    youtubeItem = response == null ? null : response.getData();
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        getMvpView().onYoutubeItemFetched(youtubeItem);
                    }
                }, error -> {
                    youtubeItem = null;
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        getMvpView().showInvalidLinkError();
                    }
                }));
    }

    /** Adds the checked video under this link, with its (edited) title and the selected tags. */
    public void setLink(String link) {
        // Nothing is sent and no loading is shown until a video lookup has succeeded.
        if (youtubeItem == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("link", link);
        body.addProperty("videoId", youtubeItem.getId());
        body.addProperty("title", youtubeItem.getSnippet().getTitle());
        body.addProperty("thumbnail", youtubeItem.getSnippet().getThumbnails().getMediumVal().getUrl());
        // Gson stores a null String as JSON null, so "duration" is always present.
        body.addProperty("duration", youtubeItem.getContentDetails() == null ? null : youtubeItem.getContentDetails().getDuration());
        // equals is called on the constant, so a null broadcast value gives false.
        body.addProperty("isLive", YoutubeItem.LIVE_VIDEO_OPTIONS.LIVE.getValue().equals(youtubeItem.getSnippet().getLiveBroadcastContent()));
        JsonArray tagIds = new JsonArray();
        // Ids are sent in the list's order, and only for selected tags.
        for (NameId tag : selected()) {
            tagIds.add(tag.getId());
        }
        body.add("tags", tagIds);
        if (parentFolderId != null) body.addProperty("folderId", parentFolderId);
        // "batchCode" goes only with a batch resource, while "isFreeResource" is always sent.
        if (isBatchResource()) body.addProperty("batchCode", batch.getBatchCode());
        body.addProperty("isFreeResource", freeResource);
        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        getCompositeDisposable().add(getDataManager().addVideoResource(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // On success the view tracks the event before it gets the sharing data.
                    // Otherwise it shows the server's message, or null when there is no response.
                    if (response != null && response.isSuccess()) {
                        getMvpView().trackAddResourceEvent();
                        getMvpView().onSharingDataReceived(response.getData());
                    } else {
                        getMvpView().showError(response != null ? response.getMessage() : null);
                    }
                }, this::onFailed));
    }

    /**
     * Builds a new list on each call, so changing the result leaves selectedTags as it is.
     */
    private ArrayList<NameId> selected() {
        ArrayList<NameId> tags = new ArrayList<>();
        for (NameId tag : selectedTags) {
            if (tag.isSelected()) tags.add(tag);
        }
        return tags;
    }

    /**
     * Serves fetchTags and setLink. RetrofitException goes to the base class's handleApiError, and
     * any other error shows its own message.
     */
    private void onFailed(Throwable error) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        if (error instanceof RetrofitException) {
            handleApiError((RetrofitException) error, null, null);
        } else {
            getMvpView().showError(error.getMessage());
        }
    }
}
