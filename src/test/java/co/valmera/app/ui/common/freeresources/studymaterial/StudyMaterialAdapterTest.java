/*
 * Robolectric tests of the study-material adapter on its own, without the backend. It is given
 * folders and attachments built from JSON and shown in a RecyclerView hosted by a bare activity.
 * Folders come before attachments. A folder row joins its tag names and shows the options icon
 * only when the adapter is editable. A PDF attachment opens the PDF viewer, while another file
 * type asks the listener for view-only handling. A search query highlights the matching part of a
 * folder name.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class StudyMaterialAdapterTest {

    private final Gson gson = new Gson();
    /**
     * A one-element array lets the anonymous listener count onViewOnlyRequested calls.
     */
    private final int[] viewOnlyRequests = new int[1];

    /**
     * A listener with a fixed token and no busy state; apart from the view-only counter, every
     * callback does nothing.
     */
    private StudyMaterialAdapter.Listener listener() {
        return new StudyMaterialAdapter.Listener() {
            public String getToken() { return "t"; }
            public void onFolderClick(FolderModel folderModel) { }
            public void onViewOnlyRequested() { viewOnlyRequests[0]++; }
            public void onFolderDelete(FolderModel folder) { }
            public void onFolderEdit(FolderModel folder) { }
            public void onAttachmentRemoveRequested(Attachment attachment) { }
            public void onDataChanged() { }
            public boolean isBusy() { return false; }
        };
    }

    /**
     * The adapter only binds rows after the list is measured and laid out; 4000 pixels of height
     * fits every row in these tests.
     */
    private RecyclerView show(Activity activity, StudyMaterialAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void foldersFirstWithTagsAndAViewOnlyPdfOpensInTheViewer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FolderModel> folders = new ArrayList<>(Arrays.asList(gson.fromJson(
                "{\"name\":\"Algebra Notes\",\"createdByName\":\"Asha\",\"tags\":[{\"name\":\"Maths\"},{\"name\":\"Class 10\"}]}",
                FolderModel.class)));
        ArrayList<Attachment> attachments = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"url\":\"http://127.0.0.1:8089/files/ch1.pdf\",\"fileName\":\"ch1.pdf\"}", Attachment.class),
                gson.fromJson("{\"url\":\"http://127.0.0.1:8089/files/map.png\"}", Attachment.class)));
        // Rows are the folder list followed by the attachment list: position 0 is the folder, 1
        // the PDF, 2 the image.
        StudyMaterialAdapter adapter = new StudyMaterialAdapter(activity, folders, attachments, listener());
        RecyclerView list = show(activity, adapter);

        // View type 0 marks a folder row and 1 an attachment row.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        StudyMaterialAdapter.ViewHolder folder = (StudyMaterialAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // Tag names are joined with a comma and a space, in list order.
        assertEquals("Maths, Class 10", folder.tv_tags.getText().toString());
        // The adapter is not editable by default, so the options icon stays hidden.
        assertEquals(View.GONE, folder.iv_options.getVisibility());

        StudyMaterialAdapter.AttachmentViewHolder pdf = (StudyMaterialAdapter.AttachmentViewHolder) list.findViewHolderForAdapterPosition(1);
        // The shown name comes from fileName when present.
        assertEquals("ch1.pdf", pdf.tv_attachment_name.getText().toString());
        // The PDF attachment starts PdfViewerActivity with its URL under PARAM_DOC_URL.
        pdf.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/files/ch1.pdf", started.getStringExtra("PARAM_DOC_URL"));

        // An image is not shown in the viewer: without the select right the listener is asked.
        StudyMaterialAdapter.AttachmentViewHolder image = (StudyMaterialAdapter.AttachmentViewHolder) list.findViewHolderForAdapterPosition(2);
        image.itemView.performClick();
        // The listener was asked exactly once.
        assertEquals(1, viewOnlyRequests[0]);
    }

    @Test
    public void searchHighlightsTheMatchInAFolderName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StudyMaterialAdapter adapter = new StudyMaterialAdapter(activity, new ArrayList<>(), new ArrayList<>(), listener());
        // Editable is set before the list is shown, so folder rows are bound with the options icon
        // visible.
        adapter.setEditable(true);
        RecyclerView list = show(activity, adapter);
        // appendFolders adds rows after the first layout, together with the search text to
        // highlight.
        adapter.appendFolders(new ArrayList<>(Arrays.asList(gson.fromJson("{\"name\":\"Algebra Notes\"}", FolderModel.class))), "notes");
        // A second measure and layout binds the appended row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        StudyMaterialAdapter.ViewHolder folder = (StudyMaterialAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(folder.tv_folder_name.getText() instanceof android.text.Spanned);
        // "Algebra " is 8 characters, so "Notes" spans 8 to 13. The lower-case query still matches
        // it, so matching ignores case, and exactly one highlight span covers that range.
        assertEquals(1, ((android.text.Spanned) folder.tv_folder_name.getText())
                .getSpans(8, 13, android.text.style.TextAppearanceSpan.class).length);
        assertEquals(View.VISIBLE, folder.iv_options.getVisibility());
    }
}
