/*
 * All the work happens inside onStartCommand, and the service stops itself right after queuing, so
 * it lives only for that call. The download itself goes on in the system download manager. Any
 * failure while building or queuing the request is logged rather than rethrown.
 */
package co.valmera.app.ui.tutor.feemanagement.downloadreceipt;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import app.common.CrashLogger;

/**
 * Downloads a payment receipt: the url comes in the "param_bundle" extra under "param_download_url"
 * and is handed to the system download manager, which shows the progress and the finished file as
 * a notification and saves it in Downloads.
 */
public class DownloadPaymentReceiptService extends Service {

    public static final String PARAM_BUNDLE = "param_bundle";
    public static final String PARAM_DOWNLOAD_URL = "param_download_url";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing bundle means no download, but the service still stops.
        Bundle bundle = intent == null ? null : intent.getBundleExtra(PARAM_BUNDLE);
        String url = bundle == null ? null : bundle.getString(PARAM_DOWNLOAD_URL);
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String fileName = uri.getLastPathSegment();
                if (TextUtils.isEmpty(fileName)) {
                    // A url whose path has no last segment gets a name made of receipt_, the
                    // current millisecond count and .pdf.
                    fileName = "receipt_" + System.currentTimeMillis() + ".pdf";
                }
                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setTitle(fileName)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                if (manager != null) {
                    manager.enqueue(request);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        // stopSelf(startId) stops the service only if this is the latest start request, so a later
        // overlapping start is not cut short.
        stopSelf(startId);
        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
