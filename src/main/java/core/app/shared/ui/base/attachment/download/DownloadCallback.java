/*
 * Implementers handle both outcomes; a failure arrives as a message string, not as an exception.
 */
package core.app.shared.ui.base.attachment.download;

/**
 * Told, on the main thread, how an attachment download ended: the saved file's path, or why it
 * failed.
 */
public interface DownloadCallback {
    void onDownloadSuccess(String filePath);

    void onDownloadFailed(String errorMessage);
}
