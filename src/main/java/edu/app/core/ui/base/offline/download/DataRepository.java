/*
 * Stores the offline videos' records in a Room database that is opened on first use and reached
 * through one lazily built DAO. Inserts and download-status updates are queued on a single
 * background thread. Counts, progress, seek positions, reads and sync marks run directly on
 * whatever thread calls them. Both paths share one database instance, which the synchronized
 * accessor creates exactly once.
 */
package edu.app.core.ui.base.offline.download;

import android.content.Context;

import androidx.room.Room;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import app.core.base.data.local.dao.ContentItemDao;
import co.valmera.app.data.db.offlinePlayer.ContentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentItem;

/**
 * The offline videos' records, kept beside the player's own download index.
 */
@Singleton
public class DataRepository {

    private static final String DATABASE_NAME = "offline_content.db";

    private final Context context;
    /**
     * Writes that come from the main thread (the download manager's callbacks) run here, one
     * after another, in the order they were made.
     */
    private final Executor writeExecutor = Executors.newSingleThreadExecutor();
    private ContentDatabase database;

    @Inject
    public DataRepository(Context context) {
        // Holding the application context, when there is one, keeps this singleton from pinning a
        // shorter-lived context for the whole process.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The database is opened on first use, so the application's start does not pay for it.
     */
    private synchronized ContentItemDao contentItemDao() {
        if (database == null) {
            // The builder does not call allowMainThreadQueries, so Room rejects queries on the
            // main thread by default; that is why the direct methods below need a worker thread.
            database = Room.databaseBuilder(context, ContentDatabase.class, DATABASE_NAME).build();
        }
        return database.getContentItemDao();
    }

    /**
     * Records a finished or failed download of a saved video; the write happens off the caller's
     * thread.
     */
    public void updateDownloadStatus(final String id, final int status, final String timeStamp, final long storageUsed) {
        writeExecutor.execute(() -> contentItemDao().updateDownloadStatus(id, status, timeStamp, storageUsed));
    }

    /**
     * The record of a video about to be downloaded; written off the caller's thread, before the download's status.
     */
    public void addContentItem(final ContentItem item) {
        // Writes on this queue run in order among themselves, but the direct updates below are not
        // queued here. Their order relative to this insert therefore depends on when the queue
        // runs.
        writeExecutor.execute(() -> contentItemDao().insert(item));
    }

    // The members below run on the caller's thread, which must not be the main thread.

    public void updateCount(String id, int count, String timeStamp) {
        contentItemDao().updateCount(id, count, timeStamp);
    }

    public void updateProgress(String id, long durationAvailable, long lastSeek, String timeStamp) {
        contentItemDao().updateProgress(id, durationAvailable, lastSeek, timeStamp);
    }

    public void updateLastSeek(String id, long lastSeek, String timeStamp) {
        contentItemDao().updateLastSeek(id, lastSeek, timeStamp);
    }

    public ContentItem getContentItem(String id) {
        return contentItemDao().getContentItem(id);
    }

    /**
     * SubscriberUpdatePresenter reads this list and calls markSynced for each record the server
     * accepts.
     */
    public List<ContentItem> getUnsyncedItems() {
        return contentItemDao().getUnsyncedItems();
    }

    public void markSynced(String id, String timeStamp) {
        contentItemDao().markSynced(id, timeStamp);
    }
}
