/*
 * Room queries on the ContentItem table, all keyed by the id column except the unsynced list. The
 * playback updates (count, progress and position) also set is_synced to 0. getUnsyncedItems
 * returns those rows, and markSynced sets the flag back to 1 with a sync time.
 * updateDownloadStatus leaves is_synced alone, so a download change by itself does not queue a row
 * for sync.
 */
package app.core.base.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import co.valmera.app.data.db.offlinePlayer.ContentItem;

/**
 * Reads and writes the course videos saved for offline play.
 */
@Dao
public interface ContentItemDao {

    /**
     * An insert that clashes with a stored row replaces that whole row, so fields left null in the
     * new object become NULL.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContentItem contentItem);

    /**
     * Null when no row has the id.
     */
    @Query("SELECT * FROM ContentItem WHERE id = :id")
    ContentItem getContentItem(String id);

    /**
     * The player's download state of a video, when it was saved (or "-1" when the download
     * failed) and the bytes it takes.
     */
    @Query("UPDATE ContentItem SET status = :status, created_at = :timeStamp, storage_used = :storageUsed WHERE id = :id")
    void updateDownloadStatus(String id, int status, String timeStamp, long storageUsed);

    /**
     * The views left after an offline view; the change waits for the next sync.
     */
    @Query("UPDATE ContentItem SET video_count_available = :count, last_access_stamp = :timeStamp, is_synced = 0 WHERE id = :id")
    void updateCount(String id, int count, String timeStamp);

    /**
     * The watch time left and the position reached; the change waits for the next sync.
     */
    @Query("UPDATE ContentItem SET video_duration_available = :durationAvailable, last_seek = :lastSeek, last_access_stamp = :timeStamp, is_synced = 0 WHERE id = :id")
    void updateProgress(String id, long durationAvailable, long lastSeek, String timeStamp);

    /**
     * The position playback stopped at; the change waits for the next sync.
     */
    @Query("UPDATE ContentItem SET last_seek = :lastSeek, last_access_stamp = :timeStamp, is_synced = 0 WHERE id = :id")
    void updateLastSeek(String id, long lastSeek, String timeStamp);

    /**
     * Rows whose is_synced is NULL do not match and are never listed.
     */
    @Query("SELECT * FROM ContentItem WHERE is_synced = 0")
    List<ContentItem> getUnsyncedItems();

    /**
     * Sets the flag and the sync time for one id. A row changed again afterwards goes back to 0
     * through the update methods.
     */
    @Query("UPDATE ContentItem SET is_synced = 1, last_sync_time_stamp = :timeStamp WHERE id = :id")
    void markSynced(String id, String timeStamp);
}
