package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The tutor opens the seed free folder: its two documents from the server, one removed, then the folder deleted. */
@RunWith(RobolectricTestRunner.class)
public class FolderDetailActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void removesAFileThenDeletesTheFolder() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        ArrayList<NameId> tags = new Gson().fromJson(new Gson().toJson(server.list("resourceTags")), new TypeToken<ArrayList<NameId>>() { }.getType());
        FolderDetailActivity screen = Backend.open(FolderDetailActivity.class, new Intent().putExtra("PARAM_ID", 8201)
                .putExtra("PARAM_FOLDER_NAME", "Algebra notes").putParcelableArrayListExtra("PARAM_FOLDER_TAGS", tags));
        RecyclerView docs = screen.findViewById(R.id.rv_docs);
        Backend.await(() -> docs.getAdapter() != null && docs.getAdapter().getItemCount() == 2);

        layOut(docs);
        docs.getChildAt(1).findViewById(R.id.iv_remove_attachment).performClick();
        Backend.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> server.query("resourceFolders", java.util.Map.of("id", "8201")).get(0).getAsJsonArray("attachments").size() == 1);
        Backend.await(() -> docs.getAdapter().getItemCount() == 1);

        shadowOf(screen).clickMenuItem(R.id.option_delete);
        Backend.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(screen::isFinishing);
        assertTrue(server.list("resourceFolders").stream().noneMatch(f -> f.get("id").getAsInt() == 8201));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
