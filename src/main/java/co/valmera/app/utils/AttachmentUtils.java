/*
 * Static helpers for picked attachments: they collect picker uris, resolve a uri to a local path
 * through FileUtils, sort files by MIME type and build the local Attachment for a picked uri. Null
 * MIME types and null lists get false or an empty result and are not passed on.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.FileUtils;
import co.valmera.app.data.model.notices.history.Attachment;

/**
 * Helpers for files a user picks to attach: their picker uris, local paths, kinds (by MIME type or
 * extension) and the local Attachment made for one before it is uploaded.
 */
public final class AttachmentUtils {

    /**
     * Not instantiable; the class only holds static helpers.
     */
    private AttachmentUtils() {
    }

    /** The picker uris of the attachments that were picked on this device (others are skipped). */
    public static ArrayList<Uri> getUris(List<Attachment> attachments) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (attachments == null) return uris;
        for (Attachment attachment : attachments) {
            if (attachment.getPathUri() != null) uris.add(attachment.getPathUri());
        }
        return uris;
    }

    /** A readable local path for a picked uri (see FileUtils.getPath); null when unreadable. */
    public static String getRealPath(Context context, String uriString) {
        return FileUtils.getPath(context, uriString);
    }

    public static boolean isImage(String mimeType) {
        // A null type is refused here before FileUtils sees it.
        return mimeType != null && FileUtils.isImage(mimeType);
    }

    public static boolean isDocument(String mimeType) {
        return mimeType != null && FileUtils.isDocument(mimeType);
    }

    public static boolean isAudio(String mimeType) {
        // Case is ignored: Audio/MPEG counts as audio.
        return mimeType != null && mimeType.toLowerCase().startsWith("audio/");
    }

    /**
     * A not yet uploaded attachment for a picked uri: its local path, file name and uri, and an
     * empty url (an empty url marks it as still to upload).
     */
    public static Attachment toAttachment(String uriString, Context context) {
        Attachment attachment = new Attachment();
        String path = getRealPath(context, uriString);
        attachment.setLocalPath(path);
        // The name is the path's last segment, so a/b/notes.pdf gives notes.pdf; with no readable
        // path both path and name stay null, while the uri is still kept.
        attachment.setFileName(path == null ? null : new File(path).getName());
        attachment.setUrl("");
        attachment.setPathUri(uriString);
        return attachment;
    }
}
