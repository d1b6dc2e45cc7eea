/*
 * Connects a WebView's full-screen video, load progress and file inputs to the hosting screen.
 * onShowCustomView stores the video view and its callback and swaps the normal content for the
 * video container. onHideCustomView, which onBackPressed also calls, undoes that swap and clears
 * the stored state, so the two alternate. Each toggle is reported to the optional fullscreen
 * callback. A file chooser request is kept in filePathCallback, which the screen answers once with
 * the picked files or null.
 */
package app.core.shared.ui.common.web;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the web screens: moves a page's full-screen video into the video container
 * (hiding the normal content), shows the page-load progress, and hands file-chooser requests to
 * the screen, keeping the callbacks the screen answers with the picked files.
 */
public class WebChromeHelper extends WebChromeClient {

    /** Told when a video enters or leaves full screen. */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /** Opens the picker for a page's file input. */
    public interface FileChooserListener {
        void onFileChooserRequested(WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Any of these three views may be null; every step that touches one checks it first.
     */
    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;
    private final WebView webView;

    /**
     * True between onShowCustomView and onHideCustomView; videoView and videoViewCallback hold
     * values only while it is true.
     */
    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;
    private FileChooserListener fileChooserListener;

    /** Answer to a file chooser request (API 21+): the picked files, or null. */
    public ValueCallback<Uri[]> filePathCallback;
    /** Answer to a single-file request of older pages. */
    public ValueCallback<Uri> uploadMessage;

    public WebChromeHelper(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, WebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public void setFileChooserListener(FileChooserListener listener) {
        this.fileChooserListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        if (activityNonVideoView != null) {
            activityNonVideoView.setVisibility(View.INVISIBLE);
        }
        if (activityVideoView != null) {
            // The video is added at MATCH_PARENT in both directions so that it fills the
            // container.
            activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activityVideoView.setVisibility(View.VISIBLE);
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide without an earlier show, or a second hide, does nothing, so the same view is
        // never removed twice.
        if (!isVideoFullscreen) {
            return;
        }
        if (activityVideoView != null) {
            activityVideoView.setVisibility(View.INVISIBLE);
            activityVideoView.removeView(videoView);
        }
        if (activityNonVideoView != null) {
            activityNonVideoView.setVisibility(View.VISIBLE);
        }
        // The WebView hears that the custom view is gone only after the normal content is visible
        // again. The fields are cleared afterwards, so a late second call stops at the guard
        // above.
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        isVideoFullscreen = false;
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (loadingView != null) {
            // Any value below 100 counts as still loading. For example, 40 shows the loading view,
            // and 100 hides it with GONE so it takes no layout space.
            loadingView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A request that is still pending is answered with null first, so no callback is left
        // unanswered when the new one replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        // With no listener, nothing can pick a file, so the callback is dropped and false reports
        // the request as not handled here.
        if (fileChooserListener == null) {
            filePathCallback = null;
            return false;
        }
        // Returning true leaves filePathCallback waiting for the screen's answer to the listener.
        fileChooserListener.onFileChooserRequested(params);
        return true;
    }

    /** Leaves full-screen video on back; true when it did (the screen then stays). */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
