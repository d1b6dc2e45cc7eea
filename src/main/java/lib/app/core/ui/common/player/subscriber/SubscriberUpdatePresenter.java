/*
 * Records playback for the player service. Live viewing events go to the server at once. Offline
 * views, remaining watch time and seek positions are written to the offline database and sent
 * later by syncSubscriptions. Network calls block with blockingFirst, and the repository reads and
 * writes run on the calling thread, so every method needs a worker thread. Failures are logged and
 * dropped, and a record that fails to sync simply stays unsynced.
 */
package lib.app.core.ui.common.player.subscriber;

import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.db.offlinePlayer.ContentItem;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.jwplayer.SubscriberData;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import javax.inject.Inject;

import app.common.CrashLogger;
import app.common.DateUtils2;
import edu.app.core.ui.base.offline.download.DataRepository;

/**
 * The work behind SubscriberUpdateService: sends the player's viewing events to the server,
 * keeps the offline videos' remaining views, watch time and position in the offline database,
 * and sends the records changed since the last sync. Each call runs to its end on the service's
 * worker thread, so a request is done before the service handles the next one.
 */
public class SubscriberUpdatePresenter {

    private final DataManager dataManager;
    private final DataRepository dataRepository;
    /**
     * One Gson instance serializes every viewing event into a JSON tree.
     */
    private final Gson gson = new Gson();
    private SubscriberUpdateService service;

    @Inject
    public SubscriberUpdatePresenter(DataManager dataManager, DataRepository dataRepository) {
        this.dataManager = dataManager;
        this.dataRepository = dataRepository;
    }

    /**
     * The service is held only between setService and onDetach; onDetach drops the reference so
     * the finished service is not kept.
     */
    public void setService(SubscriberUpdateService service) {
        this.service = service;
    }

    public void onDetach() {
        service = null;
    }

    /**
     * Sends one viewing event; nothing is sent without the event or without a signed-in user.
     */
    public void addSubscriber(SubscriberData subscriberData) {
        // Both guards return silently, and nothing is logged or kept for later.
        if (subscriberData == null || !dataManager.isLoggedIn()) {
            return;
        }
        try {
            // Converting to a tree makes the event's own fields the request body, with no separate
            // request model.
            JsonObject body = gson.toJsonTree(subscriberData).getAsJsonObject();
            // This blocks until the first response or error; an error surfaces as a
            // RuntimeException and is caught below.
            dataManager.addVideoSubscriber(dataManager.getAccessToken(), body).blockingFirst();
        } catch (RuntimeException e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * An offline view: the views left are stored and wait for the next sync.
     */
    public void updateCount(String id, String timeStamp, int count) {
        // A null or empty id names no row, so the call is ignored.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        dataRepository.updateCount(id, count, timeStamp);
    }

    /**
     * The watch time left and the position reached wait for the next sync.
     */
    public void updateProgress(String id, String timeStamp, long duration, long lastSeek) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        dataRepository.updateProgress(id, duration, lastSeek, timeStamp);
    }

    public void updateLastSeek(String id, String timeStamp, long lastSeek) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        dataRepository.updateLastSeek(id, lastSeek, timeStamp);
    }

    /**
     * Sends each offline video changed since its last sync; a record is marked synced only once
     * the server took it, so a failed one is sent again on the next sync.
     */
    public void syncSubscriptions() {
        if (!dataManager.isLoggedIn()) {
            return;
        }
        // The records are read from the database on this thread, and the loop then sends one
        // request per record.
        List<ContentItem> items = dataRepository.getUnsyncedItems();
        for (ContentItem item : items) {
            try {
                BaseResponseModel response = dataManager
                        .syncOfflineVideoUsage(dataManager.getAccessToken(), buildUsageRequest(item))
                        .blockingFirst();
                // A null or unsuccessful response leaves the record unsynced, as an exception
                // does, so the next call sends it again. One failed record does not stop the
                // others.
                if (response != null && response.isSuccess()) {
                    // The sync time is stored as a timestamp string with milliseconds and a
                    // literal Z.
                    dataRepository.markSynced(item.id, DateUtils2.getCurrentTimeStamp("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                }
            } catch (RuntimeException e) {
                CrashLogger.logException(e);
            }
        }
    }

    /**
     * Copies the stored record's fields one to one into the sync body, keeping the record's own id
     * separate from its video and course ids.
     */
    public JsonObject buildUsageRequest(ContentItem item) {
        JsonObject body = new JsonObject();
        body.addProperty("id", item.id);
        body.addProperty("videoId", item.videoId);
        body.addProperty("courseId", item.courseId);
        body.addProperty("videoCountAvailable", item.videoCountAvailable);
        body.addProperty("videoDurationAvailable", item.videoDurationAvailable);
        body.addProperty("lastSeek", item.lastSeek);
        body.addProperty("lastAccessStamp", item.lastAccessStamp);
        return body;
    }
}
