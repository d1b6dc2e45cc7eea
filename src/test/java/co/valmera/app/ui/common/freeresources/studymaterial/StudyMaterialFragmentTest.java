/*
 * Robolectric tests of the study-material fragment inside StudyMaterialActivity for free folder
 * 8201, logged in as the tutor. Each test starts from the list loaded in openAlgebraNotes(). It
 * drives the add sheet, row option menus, confirmation dialogs and picker results, then waits for
 * the server record to change before waiting for the list to follow. files() and subfolders() read
 * the server afresh on each call, so waits built on them track the backend directly. The folder
 * form runs as its own activity with its result handed back through receiveResult, while the
 * document picker's result is delivered directly.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The tutor (free-material editor) in the seed folder "Algebra notes", opened as a tapped folder opens it: a sub-folder
 * added, renamed and deleted; a document uploaded into the folder and a file deleted - each on the server, then in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyMaterialFragmentTest extends ServedTest {
    /**
     * Set in openAlgebraNotes before each test.
     */
    private StudyMaterialActivity screen;
    private RecyclerView list;

    private static List<JsonObject> files() {
        // Reads folder 8201 from the server on each call and returns its attachments in stored
        // order, so a new upload appears at the end.
        JsonObject folder = server.query("resourceFolders", Map.of("id", "8201")).get(0);
        List<JsonObject> files = new ArrayList<>();
        folder.getAsJsonArray("attachments").forEach(a -> files.add(a.getAsJsonObject()));
        return files;
    }

    private static int subfolders() {
        // Counts server folders whose parent is 8201; folders without the field are filtered out
        // before it is read.
        return (int) server.list("resourceFolders").stream()
                .filter(f -> f.has("parentFolderId") && f.get("parentFolderId").getAsInt() == 8201).count();
    }

    @Before
    public void openAlgebraNotes() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = Backend.open(StudyMaterialActivity.class, new Intent().putExtra("PARAM_FOLDER_NAME", "Algebra notes")
                .putExtra("PARAM_ID", 8201).putExtra("PARAM_IS_FREE_RESOURCE", true));
        list = screen.findViewById(R.id.rv_study_material);
        // The list shows the folder's sub-folders and files together, so its size is their sum.
        int items = files().size() + subfolders();
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
        StudyMaterialActivityTest.layOut(list);
    }

    private View row(String text) {
        // Lays out again on every call, so rows added or renamed since the last pass are bound.
        StudyMaterialActivityTest.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (Shown.text(list.getChildAt(i), text)) return list.getChildAt(i);
        // Only rows laid out in the 1920-pixel frame are searched; a missing row fails the test.
        throw new AssertionError("no row " + text);
    }

    private void addOption(String title) throws Exception {
        // The add button opens an options sheet as a child fragment of the fragment in
        // frame_layout.
        Shown.click(screen.findViewById(R.id.btn_add_folder));
        Backend.settle(200);
        View sheet = null;
        // The last child fragment with a view is taken as the sheet.
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getChildFragmentManager().getFragments())
            if (f.getView() != null) sheet = f.getView();
        final View options = sheet;
        Shown.click(find(options, title));
    }

    private static View find(View root, String text) {
        // contentEquals compares characters, so styled text still matches. The first match in
        // depth-first order is returned, or null if there is none.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** NewFolderActivity as the fragment started it: the name typed and saved, its result back to the fragment. */
    private void saveFolder(String name) throws Exception {
        // The fragment started the form; its intent is checked, then opened as an activity of its
        // own.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewFolderActivity.class.getName(), started.getComponent().getClassName());
        NewFolderActivity form = Backend.open(NewFolderActivity.class, started);
        ((EditText) form.findViewById(R.id.et_folder_name)).setText(name);
        // option_1 saves the name, and the wait ends when the form finishes.
        shadowOf(form).clickMenuItem(R.id.option_1);
        Backend.await(form::isFinishing);
        // The form's result code and intent are passed back against the original intent, so the
        // fragment handles them as its own request's result.
        shadowOf(screen).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private void confirm() throws Exception {
        // settle lets the confirmation dialog appear before its positive button is pressed.
        Backend.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addsRenamesAndDeletesASubfolder() throws Exception {
        int before = subfolders();
        addOption("Add New Folder");
        saveFolder("Quadratic drills");
        JsonObject added = server.query("resourceFolders", Map.of("name", "Quadratic drills")).get(0);
        // The new folder is stored under 8201, the folder the screen shows.
        assertEquals(8201, added.get("parentFolderId").getAsInt());
        Backend.await(() -> Shown.text(list, "Quadratic drills"));

        Shown.click(row("Quadratic drills").findViewById(R.id.iv_options));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called with option_1 directly; on a folder row this opens the
        // form again to rename it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.option_1));
        saveFolder("Quadratic drills II");
        Backend.await(() -> Shown.text(list, "Quadratic drills II"));
        // The rename changes the same server record, looked up by its id.
        assertEquals("Quadratic drills II", server.get("resourceFolders", added.get("id").getAsString()).get("name").getAsString());

        Shown.click(row("Quadratic drills II").findViewById(R.id.iv_options));
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // option_2 on a folder row asks to delete, and confirm() accepts.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.option_2));
        confirm();
        Backend.await(() -> subfolders() == before);
        // After deletion the list holds the original sub-folders plus the files.
        Backend.await(() -> !Shown.text(list, "Quadratic drills II") && list.getAdapter().getItemCount() == before + files().size());
    }

    @Test
    public void uploadsADocumentAndDeletesAFile() throws Exception {
        int before = files().size();
        // The file is written in the cache directory so the upload can read its bytes.
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "matrices.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 matrices".getBytes());
        addOption("Upload Document");
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(doc));
        // The picker's result is delivered directly, with the chosen file URIs under
        // SELECTED_DOCS.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        Backend.await(() -> files().size() == before + 1);
        // files() keeps stored order, so the new upload sits at index before.
        JsonObject uploaded = files().get(before);
        assertEquals("matrices.pdf", uploaded.get("fileName").getAsString());
        // The stored URL points at the backend's file path.
        assertTrue(uploaded.get("url").getAsString().contains("v1/files/"));
        Backend.await(() -> Shown.text(list, "matrices.pdf"));

        Shown.click(row("circles.docx").findViewById(R.id.iv_options));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // On a file row option_1 deletes, whereas on a folder row it renames.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.option_1));
        confirm();
        Backend.await(() -> files().size() == before);
        Backend.await(() -> !Shown.text(list, "circles.docx") && Shown.text(list, "matrices.pdf"));
        assertFalse(files().stream().anyMatch(f -> f.get("fileName").getAsString().equals("circles.docx")));
    }

    @Test
    public void aFileThatCannotBeUploadedIsReportedAndNotSaved() throws Exception {
        int before = files().size();
        addOption("Upload Document");
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<Uri> picked = new ArrayList<>();
        // gone.pdf is never written, so its bytes cannot be read and the upload fails.
        picked.add(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf")));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        // Waits until the latest dialog's decor view shows the failure message.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && Shown.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.selected_files_failed_to_upload)));
        // Nothing was added to the folder's attachments.
        assertEquals(before, files().size());
    }

    /** After some files of an upload fail, "Try again" saves the retried files and the ones already uploaded. */
    @Test
    public void tryingAgainAfterAPartialFailureSavesEveryFile() throws Exception {
        int before = files().size();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Files.write(new File(cache, "vectors.pdf").toPath(), "%PDF-1.4 vectors".getBytes());
        addOption("Upload Document");
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(new File(cache, "vectors.pdf")));
        // limits.pdf does not exist yet, so of the two uploads only vectors.pdf succeeds.
        picked.add(Uri.fromFile(new File(cache, "limits.pdf")));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && Shown.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1" + screen.getString(R.string.x_files_failed_to_upload)));
        // Writing the missing file now lets the retry read it.
        Files.write(new File(cache, "limits.pdf").toPath(), "%PDF-1.4 limits".getBytes());
        // The dialog's positive button is "Try again".
        Shown.click(ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_positive));
        Backend.await(() -> files().size() > before);
        // Gives any save still running time to finish after the first change is seen.
        Backend.settle(200);
        List<String> names = new ArrayList<>();
        files().forEach(f -> names.add(f.get("fileName").getAsString()));
        // Both the retried file and the one uploaded on the first attempt must be saved.
        assertTrue("saved: " + names, names.contains("vectors.pdf") && names.contains("limits.pdf"));
    }
}
