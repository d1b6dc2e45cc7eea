/*
 * The listener interface an upload reports back through. A caller that updates views from
 * onProgress or onFailure has to move that work to the main thread itself.
 */
package app.common;

import co.valmera.app.data.model.notices.history.Attachment;

/**
 * What an AttachmentUploader reports: progress (bytes sent), the stored attachment, or the
 * failure. onSuccess arrives on the main thread; onProgress and onFailure may arrive off it.
 */
public interface UploadCallback {
    void onProgress(Long progress);

    void onSuccess(Attachment attachment);

    void onFailure(Exception exception);
}
