package co.valmera.app.ui.common.chat;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.notices.UploadFileResponse;

/**
 * Uploads a chat message's attachment (its local file) in the background. The caller's
 * ResultReceiver ("param_result_receiver" in the "param_bundle" extra) gets 1 with the message,
 * now carrying the stored attachment's URL, under "message", or 2 when the upload failed.
 */
public class SendChatMessageService extends IntentService {

    public static final int RESULT_UPLOADED = 1;
    public static final int RESULT_FAILED = 2;

    public SendChatMessageService() {
        super("SendChatMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle params = intent == null ? null : intent.getBundleExtra("param_bundle");
        if (params == null) {
            return;
        }
        ResultReceiver receiver = params.getParcelable("param_result_receiver");
        MessageV2 message = params.getParcelable("param_message");
        if (receiver == null) {
            return;
        }
        Bundle result = new Bundle();
        try {
            if (message == null || message.getMessageAttachmentLocalPath() == null) {
                throw new IOException("No attachment to upload");
            }
            File file = new File(message.getMessageAttachmentLocalPath());
            JsonObject body = new JsonObject();
            body.addProperty("fileName", file.getName());
            body.addProperty("mimeType", URLConnection.guessContentTypeFromName(file.getName()));
            body.addProperty("content", Base64.encodeToString(readBytes(file), Base64.NO_WRAP));
            DataManager dataManager = ValmeraApplication.instance.userRepository;
            UploadFileResponse response = dataManager.uploadAttachment(dataManager.getAccessToken(), body).blockingFirst();
            if (response == null || !response.isSuccess() || response.getData() == null) {
                throw new IOException(response != null ? response.getMessage() : "No reply");
            }
            message.setMessageAttachmentUrl(response.getData().getUrl());
            result.putParcelable("message", message);
            receiver.send(RESULT_UPLOADED, result);
        } catch (IOException | RuntimeException e) {
            receiver.send(RESULT_FAILED, result);
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        }
    }
}
