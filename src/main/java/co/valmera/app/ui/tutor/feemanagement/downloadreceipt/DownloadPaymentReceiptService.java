package co.valmera.app.ui.tutor.feemanagement.downloadreceipt;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import app.common.CrashLogger;

/**
 * Downloads a fee payment receipt into the public Downloads folder through the system download
 * manager, which shows the progress notification. The start intent carries a "param_bundle"
 * bundle holding the receipt's "param_download_url".
 */
public class DownloadPaymentReceiptService extends IntentService {

    public DownloadPaymentReceiptService() {
        super("DownloadPaymentReceiptService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("param_bundle");
        String url = bundle == null ? null : bundle.getString("param_download_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String fileName = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "receipt.pdf";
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
}
