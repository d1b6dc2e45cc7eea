/*
 * Runs one queued notice send on a background thread. doInBackground takes the first Message, and
 * when a listener is set and the user is signed in, send reads the request from the message's
 * Bundle and calls exactly one of the listener's send methods. The branches are checked in a fixed
 * order: file paths win over a batches JSON, the batches JSON wins over a status, and a plain
 * single-batch send is the fallback. However the send ends, the finally block asks the listener to
 * stop the service for the start id in arg1. Without a listener nothing is sent and no stop is
 * requested.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import app.common.CrashLogger;

/**
 * One send request of SendNewNoticeService, run off the main thread: reads the request from the
 * message's bundle, picks the kind of send (files to upload first, several batches, one batch
 * with a notice status, or one batch) and hands it to the listener; when that returns it asks
 * the service to stop for the message's start id (arg1).
 */
public class SendNoticeTask extends AsyncTask<Message, Void, Void> {
    /**
     * These keys are shared with the code that builds the request Bundle. A key that is absent
     * reads as 0, false, null or the given default rather than failing, so a renamed key silently
     * changes which branch runs.
     */
    public static final String PARAM_BATCH_ID = "param_batch_id";
    public static final String PARAM_BATCH_CODE = "param_batch_code";
    public static final String PARAM_EMAILS = "param_emails";
    public static final String PARAM_MOBILES = "param_mobiles";
    public static final String PARAM_WHATSAPP_NUMBERS = "param_whatsapp_numbers";
    public static final String PARAM_MESSAGE = "param_message";
    public static final String PARAM_FILE_PATHS = "param_file_paths";
    public static final String PARAM_SEND_SMS = "param_send_sms";
    /** The chosen batches as a JSON array of BatchBaseModel, for a send to several batches. */
    public static final String PARAM_BATCHES_JSON = "param_batches_json";
    public static final String PARAM_BATCH_SELECTION_FOR = "param_batch_selection_for";
    /** The notice status, for a send to one batch by id only. */
    public static final String PARAM_STATUS = "param_status";

    private final DataManager dataManager;
    /**
     * Set through setListener after construction and read on the background thread. send is only
     * reached when it is non-null, so every branch may call it directly.
     */
    private SendNoticeListener listener;

    public SendNoticeTask(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setListener(SendNoticeListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Message... messages) {
        // Only the first message is used. An empty array throws here, outside the try, so in that
        // case no stop is requested.
        Message message = messages[0];
        try {
            // Nothing can be sent for a signed-out user; the request is dropped.
            if (listener != null && dataManager.isLoggedIn()) {
                send(message.getData());
            }
        } catch (RuntimeException e) {
            // Catching RuntimeException keeps a bad request from crashing the task. For example,
            // malformed batches JSON makes Gson throw, and that exception is logged here. The
            // finally block still runs afterwards.
            CrashLogger.logException(e);
        } finally {
            // The stop is requested even when the send failed or was skipped for a signed-out
            // user, so a single request never keeps the service running. arg1 must carry the start
            // id the service was given for this request.
            if (listener != null) {
                listener.stopServiceById(message.arg1);
            }
        }
        return null;
    }

    private void send(Bundle data) {
        // A null bundle sends nothing; doInBackground's finally block still requests the stop.
        if (data == null) {
            return;
        }
        // A missing batch id reads as 0.
        int batchId = data.getInt(PARAM_BATCH_ID);
        String batchCode = data.getString(PARAM_BATCH_CODE);
        // listOrEmpty guarantees the listener never receives a null list. A list that is present
        // is passed on as the same object, not a copy.
        ArrayList<String> emails = listOrEmpty(data.getStringArrayList(PARAM_EMAILS));
        ArrayList<String> mobiles = listOrEmpty(data.getStringArrayList(PARAM_MOBILES));
        ArrayList<String> waNumbers = listOrEmpty(data.getStringArrayList(PARAM_WHATSAPP_NUMBERS));
        String message = data.getString(PARAM_MESSAGE, "");
        boolean sendSms = data.getBoolean(PARAM_SEND_SMS);
        ArrayList<String> filePaths = listOrEmpty(data.getStringArrayList(PARAM_FILE_PATHS));
        // Every branch passes this same empty array; nothing in this class adds to it.
        JsonArray fileList = new JsonArray();

        // When files are present they take priority over every other key. Each path is resolved
        // through the listener and wrapped as an Attachment whose url is the resolved file's
        // absolute path and whose name is its last path segment, so "/a/b/c.pdf" gives the name
        // "c.pdf".
        if (!filePaths.isEmpty()) {
            ArrayList<Attachment> attachments = new ArrayList<>();
            for (String path : filePaths) {
                File file = listener.resolveFile(new File(path));
                Attachment attachment = new Attachment();
                attachment.setUrl(file.getAbsolutePath());
                attachment.setFileName(file.getName());
                attachments.add(attachment);
            }
            listener.sendAnnouncementWithFiles(batchId, batchCode, emails, mobiles, waNumbers, attachments, message,
                    fileList, sendSms, 0);
        } else if (!TextUtils.isEmpty(data.getString(PARAM_BATCHES_JSON))) {
            // The anonymous TypeToken subclass keeps the element type ArrayList<BatchBaseModel>
            // for Gson. Bad JSON throws, and doInBackground catches and logs it.
            ArrayList<BatchBaseModel> batches = new Gson().fromJson(data.getString(PARAM_BATCHES_JSON),
                    new TypeToken<ArrayList<BatchBaseModel>>() {
                    }.getType());
            listener.sendAnnouncementToBatches(data.getInt(PARAM_BATCH_SELECTION_FOR), batches, emails, mobiles,
                    waNumbers, message, fileList, sendSms);
        } else if (data.containsKey(PARAM_STATUS)) {
            listener.sendBatchAnnouncement(batchId, data.getInt(PARAM_STATUS), emails, mobiles, waNumbers, message,
                    fileList, sendSms);
        } else {
            listener.sendAnnouncement(batchId, batchCode, emails, mobiles, waNumbers, message, fileList, sendSms);
        }
    }

    private static ArrayList<String> listOrEmpty(ArrayList<String> list) {
        // A non-null list is returned as the same object; only null is replaced with a new empty
        // list.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * What the task needs from its service: the sends themselves (each returns when done), a
     * file ready to upload for a picked one, the progress notification, and the stop.
     */
    public interface SendNoticeListener {
        void sendAnnouncement(int batchId, String batchCode, ArrayList<String> emails, ArrayList<String> mobiles,
                              ArrayList<String> waNumbers, String message, JsonArray fileList, boolean sendSmsNotification);

        void sendAnnouncementWithFiles(int batchId, String batchCode, ArrayList<String> emails, ArrayList<String> mobiles,
                                       ArrayList<String> waNumbers, ArrayList<Attachment> attachments, String message,
                                       JsonArray fileList, boolean sendSmsNotification, int position);

        void sendBatchAnnouncement(int nBatchId, int status, ArrayList<String> emails, ArrayList<String> mobiles,
                                   ArrayList<String> waNumbers, String shareContent, JsonArray fileList,
                                   boolean sendSmsNotification);

        void sendAnnouncementToBatches(int isBatchSelectionFor, ArrayList<BatchBaseModel> mBatchList,
                                       ArrayList<String> emails, ArrayList<String> mobiles, ArrayList<String> waNumbers,
                                       String shareContent, JsonArray fileList, boolean sendSmsNotification);

        void stopServiceById(int startId);

        File resolveFile(File file);

        void showNotificationProgress(boolean isAttachment, int status, int totalFiles,
                                      ArrayList<BatchBaseModel> batchModels, ArrayList<String> emailArrayList,
                                      ArrayList<String> smsList, ArrayList<String> arrayListWhatsappNumbers,
                                      String description, JsonArray lstFilesInfo);
    }
}
