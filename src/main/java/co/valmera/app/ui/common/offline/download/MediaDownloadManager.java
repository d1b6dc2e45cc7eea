/*
 * Mirrors the download index of an ExoPlayer DownloadManager in a map keyed by request id. The
 * constructor loads the index once and then subscribes to the manager, so later changes and
 * removals update the map without rereading the index. Callers ask it whether a media URI has a
 * stored request that has not failed.
 */
package co.valmera.app.ui.common.offline.download;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Keeps the state of the offline videos that the player's download manager holds.
 */
public class MediaDownloadManager {
    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    private final DownloadManager downloadManager;
    /**
     * Keyed by the DownloadRequest id, so a newer state for the same id replaces the older one.
     */
    private final Map<String, Download> downloads = new HashMap<>();

    public MediaDownloadManager(Context context, DataSource.Factory dataSourceFactory, DownloadManager downloadManager) {
        // The application context is kept, so the manager does not hold on to the screen that
        // built it.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        this.downloadManager = downloadManager;
        // The first load runs before the listener is added.
        refresh();
        // downloads finished or removed while the app runs are known at once
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
                downloads.put(download.request.id, download);
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                downloads.remove(download.request.id);
            }
        });
    }

    /**
     * Reloads the downloads from the download index.
     */
    public void refresh() {
        // Clearing first drops entries that the index no longer holds.
        downloads.clear();
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.id, download);
            }
        } catch (IOException e) {
            // On a read failure the map keeps whatever rows were read before the error, possibly
            // none.
            Timber.w(e, "Failed to load downloads");
        }
    }

    /**
     * The stored request of the download of this address, or null when it was not downloaded.
     */
    public DownloadRequest getDownloadRequest(Uri uri) {
        for (Download download : downloads.values()) {
            // Any state but failed counts, so a queued or unfinished download also returns its
            // request. Map order is not fixed, so when two ids share one URI either request may be
            // returned.
            if (download.request.uri.equals(uri) && download.state != Download.STATE_FAILED) {
                return download.request;
            }
        }
        return null;
    }
}
