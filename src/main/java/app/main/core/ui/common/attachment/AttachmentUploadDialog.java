/*
 * show() opens the dialog and starts a chain of uploads. uploadNext starts one AttachmentUploader,
 * whose callback builds an Attachment and posts it to the main thread. done() then stores it and
 * calls uploadNext again, until every path has an entry. results, current and cancelled are shared
 * by these steps, and the cancelled flag cuts the chain off at either step.
 */
package app.main.core.ui.common.attachment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.AttachmentUploader;
import app.common.UploadCallback;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notices.history.Attachment;

/**
 * A progress dialog that uploads local files one after another and hands back one Attachment per
 * path: uploaded ones carry the server url (isUploaded 1), failed ones only their local path
 * (isUploaded 2). Cancelling stops the uploads and reports onUploadCancelled.
 */
public class AttachmentUploadDialog {

    public static final int STATUS_UPLOADED = 1;
    public static final int STATUS_FAILED = 2;

    public interface AttachmentUploadListener {
        void onUploadCancelled();

        void onUploadComplete(ArrayList<Attachment> attachments);
    }

    private final Context context;
    private final List<String> paths;
    private final DataManager dataManager;
    private final AttachmentUploadListener listener;
    /**
     * Its size is the index of the next path. With 3 paths and 2 results, uploadNext sends
     * paths[2] and shows 3/3.
     */
    private final ArrayList<Attachment> results = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    private AttachmentUploader current;
    private boolean cancelled;

    public AttachmentUploadDialog(Context context, List<String> paths, DataManager dataManager,
                                  AttachmentUploadListener listener) {
        this.context = context;
        this.paths = paths;
        this.dataManager = dataManager;
        this.listener = listener;
    }

    public void show() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        // A back press cancels the dialog, which runs cancel() and stops the running upload.
        progressDialog.setOnCancelListener(dialog -> cancel());
        progressDialog.show();
        uploadNext();
    }

    private void cancel() {
        cancelled = true;
        if (current != null) current.cancel();
        if (listener != null) listener.onUploadCancelled();
    }

    private void uploadNext() {
        if (cancelled) return;
        int index = results.size();
        // An empty path list ends here at once: the dialog is dismissed and onUploadComplete gets
        // an empty list.
        if (index >= paths.size()) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (listener != null) listener.onUploadComplete(results);
            return;
        }
        if (progressDialog != null) progressDialog.setMessage((index + 1) + "/" + paths.size());
        final String path = paths.get(index);
        current = new AttachmentUploader(new File(path), dataManager.getAccessToken());
        current.setUploadCallback(new UploadCallback() {
            @Override
            public void onProgress(Long bytes) {
            }

            @Override
            public void onSuccess(Attachment attachment) {
                attachment.setLocalPath(path);
                attachment.setIsUploaded(STATUS_UPLOADED);
                mainHandler.post(() -> done(attachment));
            }

            @Override
            public void onFailure(Exception e) {
                // A failure does not stop the chain. An entry holding the local path and file name
                // is added and the next path starts, so results keeps one entry per path, in
                // order.
                Attachment failed = new Attachment();
                failed.setUrl("");
                failed.setLocalPath(path);
                failed.setFileName(new File(path).getName());
                failed.setIsUploaded(STATUS_FAILED);
                mainHandler.post(() -> done(failed));
            }
        });
        current.execute();
    }

    private void done(Attachment attachment) {
        // A result that arrives after cancel is dropped here, so no later upload starts and
        // onUploadComplete is never called.
        if (cancelled) return;
        results.add(attachment);
        uploadNext();
    }
}
