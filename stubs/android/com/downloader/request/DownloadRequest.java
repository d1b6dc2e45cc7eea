// Stand-in for PRDownloader's request (see com/downloader/PRDownloader.java): start() downloads the
// URL with HttpURLConnection on its own thread, writing to a temporary file that is renamed to
// dirPath/fileName once complete, and calls the listener on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String url;
    private final String dirPath;
    private final String fileName;
    /**
     * Ids come from a counter starting at 1 here, so repeating a download gets a new id;
     * PRDownloader derives the id from url, dirPath and fileName.
     */
    private final int downloadId = NEXT_ID.getAndIncrement();

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public int start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // One daemon thread per start here, with no queue, pause or cancel; PRDownloader runs
        // requests on its own executor.
        Thread worker = new Thread(() -> {
            final Error error = download();
            main.post(() -> {
                if (listener == null) return;
                if (error == null) listener.onDownloadComplete();
                else listener.onError(error);
            });
        }, "PRDownloader-" + downloadId);
        worker.setDaemon(true);
        worker.start();
        return downloadId;
    }

    /**
     * Downloads to dirPath/fileName; null when done, else the error.
     */
    private Error download() {
        HttpURLConnection connection = null;
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return new Error(false, false, 0, "Cannot create " + dirPath);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return new Error(true, false, code, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            File target = new File(dir, fileName);
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                return new Error(false, false, code, "Cannot write " + target);
            }
            return null;
        } catch (IOException e) {
            temp.delete();
            return new Error(false, true, 0, e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
