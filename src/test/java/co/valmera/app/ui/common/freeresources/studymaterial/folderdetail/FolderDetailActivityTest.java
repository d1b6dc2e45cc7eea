/*
 * Drives FolderDetailActivity against the stub server that ServedTest exposes as server, logged in
 * as the tutor, and checks both the screen and the server's stored record after each action. Each
 * test opens the activity with an intent carrying the folder id, name and tag list. It waits with
 * Backend.await until the server's data has reached the screen, then acts through clicks,
 * confirmation dialogs or a faked picker result. stored() reads folder 8202's attachment count
 * straight from the server, so the photo tests can compare before and after without going through
 * the UI.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The tutor opens the seed free folders: a document removed and the folder deleted; a photo added (uploaded, saved, shown). */
@RunWith(RobolectricTestRunner.class)
public class FolderDetailActivityTest extends ServedTest {
    /**
     * RecyclerView only creates child views after a measure and layout pass, so getChildAt would
     * return null without this; a fixed 1080 by 1920 pixel frame gives room for both rows.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** How many files the server holds in "Previous year papers". */
    private static int stored() throws Exception {
        JsonObject folder = server.get("resourceFolders", "8202");
        // A record with no attachments key counts as 0 rather than failing, so a folder without
        // files compares cleanly with the later count.
        return folder.has("attachments") ? folder.getAsJsonArray("attachments").size() : 0;
    }

    @Test
    public void removesAFileThenDeletesTheFolder() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // Round-trips the server's tag list through JSON to turn its JsonObjects into NameId
        // instances, which the intent needs as a Parcelable list.
        ArrayList<NameId> tags = new Gson().fromJson(new Gson().toJson(server.list("resourceTags")), new TypeToken<ArrayList<NameId>>() { }.getType());
        FolderDetailActivity screen = Backend.open(FolderDetailActivity.class, new Intent().putExtra("PARAM_ID", 8201)
                .putExtra("PARAM_FOLDER_NAME", "Algebra notes").putParcelableArrayListExtra("PARAM_FOLDER_TAGS", tags));
        RecyclerView docs = screen.findViewById(R.id.rv_docs);
        // The wait lets the load finish and also pins the seeded count at two, so index 1 below is
        // a valid row.
        Backend.await(() -> docs.getAdapter() != null && docs.getAdapter().getItemCount() == 2);

        layOut(docs);
        // Clicking the second row's remove icon only opens a confirmation dialog; nothing is
        // deleted until its positive button is pressed.
        docs.getChildAt(1).findViewById(R.id.iv_remove_attachment).performClick();
        // Gives the dialog time to show before getLatestDialog fetches it.
        Backend.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server is checked before the adapter, so the test proves the removal was stored and
        // not just hidden: 2 attachments become 1.
        Backend.await(() -> server.query("resourceFolders", java.util.Map.of("id", "8201")).get(0).getAsJsonArray("attachments").size() == 1);
        Backend.await(() -> docs.getAdapter().getItemCount() == 1);

        // Folder deletion also goes through a confirmation dialog, confirmed the same way as the
        // removal above.
        shadowOf(screen).clickMenuItem(R.id.option_delete);
        Backend.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete request is asynchronous, so isFinishing is polled until the activity closes
        // itself.
        Backend.await(screen::isFinishing);
        assertTrue(server.list("resourceFolders").stream().noneMatch(f -> f.get("id").getAsInt() == 8201));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The editor adds a photo to "Previous year papers": uploaded, saved to the folder on the server, shown in the photo list. */
    @Test
    public void addsAPhotoThatIsUploadedAndShown() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The attach flow asks for camera and storage permissions; granting them first keeps any
        // permission prompt out of the path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Counted before the screen opens, so the wait below looks for exactly one more.
        int before = stored();
        FolderDetailActivity screen = Backend.open(FolderDetailActivity.class, new Intent().putExtra("PARAM_ID", 8202)
                .putExtra("PARAM_FOLDER_NAME", "Previous year papers").putParcelableArrayListExtra("PARAM_FOLDER_TAGS", new ArrayList<NameId>()));
        RecyclerView photos = screen.findViewById(R.id.rv_photos);
        // Waits on the request log line rather than the UI, so the folder's GET has returned 200
        // before an attachment is added.
        Backend.await(() -> Backend.requests.contains("GET /v1/resources/folders/8202 -> 200"));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board-2023.jpg");
        // The file must exist on disk for the upload to read it; only its name and the saved URL
        // are checked later.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x00});
        Shown.click(screen.findViewById(R.id.cv_add_attachments));
        // attachSheet is the sheet opened by the previous click; choosing the image entry starts
        // the picker captured on the next line.
        Shown.click(screen.attachSheet.findViewById(R.id.tv_attach_image));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(photo));
        // Delivers the picker's result as if the user chose this one file, under the
        // SELECTED_PHOTOS key.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", picked));

        // stored() can throw while the server is busy; the lambda maps that to false so await
        // keeps polling instead of failing.
        Backend.await(() -> { try { return stored() == before + 1; } catch (Exception e) { return false; } });
        // The new attachment is read at index before, because it is appended after the existing
        // ones: with 2 already stored it is element 2.
        JsonObject saved = server.get("resourceFolders", "8202").getAsJsonArray("attachments").get(before).getAsJsonObject();
        assertEquals("board-2023.jpg", saved.get("fileName").getAsString());
        // A URL under v1/files/ shows the file went through the upload before the folder record
        // was saved.
        assertTrue(saved.get("url").getAsString().contains("v1/files/"));
        Backend.await(() -> Shown.text(photos, "board-2023.jpg"));
        // The label above the photo list must be visible once the list has an entry.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.attachments_label).getVisibility());
    }

    /** A picked file that is gone cannot be uploaded: the code's own toast, nothing saved. */
    @Test
    public void aFileThatCannotBeUploadedShowsTheError() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        int before = stored();
        FolderDetailActivity screen = Backend.open(FolderDetailActivity.class, new Intent().putExtra("PARAM_ID", 8202)
                .putExtra("PARAM_FOLDER_NAME", "Previous year papers").putParcelableArrayListExtra("PARAM_FOLDER_TAGS", new ArrayList<NameId>()));
        Shown.click(screen.findViewById(R.id.cv_add_attachments));
        Shown.click(screen.attachSheet.findViewById(R.id.tv_attach_doc));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<Uri> picked = new ArrayList<>();
        // This file is never written, so the upload has nothing to read and fails.
        picked.add(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf")));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        Backend.await(() -> screen.getString(R.string.error_uploading_attachments_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // The count is unchanged, so the failed upload left no partial record.
        assertEquals(before, stored());
    }
}
