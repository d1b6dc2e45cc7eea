/*
 * Room entity for a course video kept for offline play, which also serves as the PlaybackContent
 * the player consumes. Its columns hold the download status, sync and access stamps, the remaining
 * and maximum view count and duration, and the encryption settings. The accessors at the end map
 * the player's terms onto these columns, so renaming or repurposing a field means updating the
 * matching accessor too.
 */
package co.valmera.app.data.db.offlinePlayer;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import co.valmera.app.data.model.content.PlaybackContent;

/**
 * A course video saved for offline play, with its download state and viewing limits; the offline player plays it
 * from its address (path) with the key its encryption type names.
 */
@Entity
public class ContentItem implements PlaybackContent {

    /**
     * Room needs a non-null primary key, so the id starts non-null instead of null.
     */
    @PrimaryKey
    @NonNull
    public String id = "";

    public Integer status;

    @ColumnInfo(name = "content_name")
    public String contentName;

    @ColumnInfo(name = "content_des")
    public String contentDes;

    @ColumnInfo(name = "video_id")
    public String videoId;

    @ColumnInfo(name = "course_id")
    public Integer courseId;

    public String type;

    public String path;

    @ColumnInfo(name = "is_synced")
    public Integer isSynced;

    @ColumnInfo(name = "last_sync_time_stamp")
    public String lastSyncTimeStamp;

    @ColumnInfo(name = "last_access_stamp")
    public String lastAccessStamp;

    @ColumnInfo(name = "created_at")
    public String createdAt;

    public String availabilty;

    @ColumnInfo(name = "last_seek")
    public Long lastSeek;

    @ColumnInfo(name = "video_count_available")
    public Integer videoCountAvailable;

    @ColumnInfo(name = "video_max_count")
    public Integer videoMaxCount;

    @ColumnInfo(name = "video_duration_available")
    public Long videoDurationAvailable;

    @ColumnInfo(name = "video_max_duration")
    public Long videoMaxDuration;

    @ColumnInfo(name = "total_duration")
    public Long totalDuration;

    @ColumnInfo(name = "is_duration_restricted")
    public Integer isDurationRestricted;

    @ColumnInfo(name = "is_count_restricted")
    public Integer isCountRestricted;

    /**
     * Primitive long, so the column cannot hold null and reads as 0 when nothing was stored,
     * unlike the boxed fields around it.
     */
    @ColumnInfo(name = "storage_used")
    public long storageUsed;

    /**
     * The table default of 0 applies to rows that get no value for these columns.
     */
    @ColumnInfo(name = "is_encrypted", defaultValue = "0")
    public Integer isEncrypted;

    @ColumnInfo(name = "encryption_type", defaultValue = "0")
    public Integer encryptionType;

    @Override public String id() { return id; }
    @Override public String title() { return contentName; }
    @Override public String url() { return path; }
    @Override public Long lastSeek() { return lastSeek; }
    @Override public Integer isCountLimited() { return isCountRestricted; }
    @Override public Integer isDurationLimited() { return isDurationRestricted; }
    @Override public Integer remainingCount() { return videoCountAvailable; }
    @Override public Long remainingDuration() { return videoDurationAvailable; }
    /**
     * Local videos have no suffix, so callers of magicSuffix must accept null.
     */
    @Override public String magicSuffix() { return null; }
    @Override public Integer downloadStatus() { return status; }
    /**
     * The player's cache mode is the stored encryption type, which picks the key used to read the
     * file.
     */
    @Override public Integer cacheMode() { return encryptionType; }
}
