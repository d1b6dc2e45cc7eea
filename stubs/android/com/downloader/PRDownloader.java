// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry serves here. It
// downloads the URL for real with HttpURLConnection on a background thread into dirPath/fileName
// and reports completion or the error on the main thread, as the library does.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
