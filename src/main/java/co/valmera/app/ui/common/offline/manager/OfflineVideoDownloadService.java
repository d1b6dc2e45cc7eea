/*
 * Runs ExoPlayer's foreground DownloadService on the application's shared DownloadManager and
 * notification helper, with one ongoing progress notification covering all active downloads. A
 * nested listener handles download state changes. A completed or failed download is recorded in
 * the app's DataRepository and gets its own notification, and other states post nothing.
 */
package co.valmera.app.ui.common.offline.manager;

import android.app.Notification;
import android.content.Context;

import co.valmera.app.ValmeraApplication;
import co.valmera.stdy.R;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import edu.app.core.ui.base.offline.download.DataRepository;
import app.common.DateUtils2;

import java.util.List;

public class OfflineVideoDownloadService extends DownloadService {

    public OfflineVideoDownloadService() {
        // Uses foreground notification id 1, refreshed every 1000 ms, on channel
        // "offline_download_channel" with its name taken from a string resource. The 0 means the
        // channel has no description resource.
        super( 1, 1000, "offline_download_channel", R.string.exo_download_notification_channel_name,0);
    }

    @Override
    public PlatformScheduler getScheduler() {
        // PlatformScheduler needs JobScheduler, which exists from API 21, and uses job id 1 here.
        // Below API 21 the service runs with no scheduler.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
    }

    @Override
    public DownloadManager getDownloadManager() {
        ValmeraApplication application = (ValmeraApplication) getApplication();
        DownloadManager downloadManager = application.getDownloadManager();

        DownloadNotificationHelper notificationHelper = application.getNotificationHelper();
        // Per-download notifications start at id 2, so the first one does not replace the
        // foreground notification with id 1.
        downloadManager.addListener(new DownloadProgressListener(this, notificationHelper, 2));
        return downloadManager;
    }

    @Override
    public Notification getForegroundNotification(List<Download> downloads) {
        ValmeraApplication application = (ValmeraApplication) getApplication();
        DownloadNotificationHelper notificationHelper = application.getNotificationHelper();
        // Shows the launcher icon with no content intent and no message, and the helper builds the
        // progress display from the given downloads.
        return notificationHelper.buildProgressNotification(this, R.mipmap.ic_launcher, null, null, downloads);
    }

    public static final class DownloadProgressListener implements DownloadManager.Listener {

        public final Context appContext;
        public final DownloadNotificationHelper notificationFactory;
        public DataRepository downloadLogger;

        /**
         * Incremented after each posted notification, so successive downloads get ids 2, 3, 4 and
         * so on instead of overwriting one another.
         */
        public int notificationId;

        public DownloadProgressListener(Context context, DownloadNotificationHelper notificationFactory, int notificationId) {
            appContext = context.getApplicationContext();
            this.notificationFactory = notificationFactory;
            this.notificationId = notificationId;

            // The cast requires that the application context is a ValmeraApplication.
            downloadLogger = ((ValmeraApplication)context.getApplicationContext()).getDataRepository();
        }

        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception error) {
            Notification notification;
            if (download.state == Download.STATE_COMPLETED) {
                if (downloadLogger != null) {
                    // A completed download logs the current time in an ISO-8601 style pattern
                    // together with its byte count.
                    downloadLogger.updateDownloadStatus(String.valueOf(download.request.id), download.state, DateUtils2.getCurrentTimeStamp("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), download.getBytesDownloaded());
                }
                notification =
                        notificationFactory.buildDownloadCompletedNotification(
                                appContext, R.drawable.ic_download_done, null,
                                Util.fromUtf8Bytes(download.request.data));
            } else if (download.state == Download.STATE_FAILED) {
                if (downloadLogger != null) {
                    // A failed download logs "-1" in place of a completion time.
                    downloadLogger.updateDownloadStatus(String.valueOf(download.request.id), download.state, "-1", download.getBytesDownloaded());
                }
                notification =
                        notificationFactory.buildDownloadFailedNotification(
                                appContext, R.drawable.ic_download_done, null,
                                Util.fromUtf8Bytes(download.request.data));
            } else {
                // Don't display a notification in other states.
                return;
            }
            NotificationUtil.setNotification(appContext, notificationId++, notification);
        }
    }
}
