/*
 * Robolectric tests of the student's free-resources screen against the backend. They cover the
 * root folders it lists, a search that narrows them with a new content request, tag filtering
 * through the tag selector's result, and sorting by name. A RecyclerView has no child views until
 * it is measured and laid out, so every texts() read of the list is preceded by layOut(). Expected
 * counts are derived from the server's own records wherever the seed data decides them.
 */
package co.valmera.app.ui.common.freeresources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The student opens the institute's free study material from home: the server's folders, a search that finds one. */
@RunWith(RobolectricTestRunner.class)
public class FreeResourcesActivityTest extends ServedTest {
    /**
     * Walks the view tree depth first and joins the text of each visible TextView with a newline.
     * Only the TextView's own visibility is checked, so text inside a hidden parent is still read.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static void layOut(View list) {
        // Exact 1080 by 1920 specs give the list a fixed frame, so only rows that fit are bound;
        // reads after a data change must lay out again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void showsTheFreeFoldersAndSearchesThem() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start is called from a bare activity with both extras null, and the intent it fires is
        // captured and opened. This way the test covers the intent start() builds.
        FreeResourcesActivity.start(home, null, null); // as the home screens open it
        Intent started = shadowOf(home).getNextStartedActivity();
        FreeResourcesActivity screen = Backend.open(FreeResourcesActivity.class, started);
        RecyclerView list = screen.findViewById(R.id.rv_study_material);
        // Loading is asynchronous; the wait ends when both seeded root folders are in the adapter.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layOut(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Algebra notes") && shown.contains("Previous year papers") && shown.contains("Board exam"));

        // The request count before typing lets the wait tell a new search request from the initial
        // load.
        int sent = Backend.requests.size();
        androidx.appcompat.widget.SearchView search = list.getRootView().findViewById(R.id.search_view);
        // The search view must be expanded before setQuery. Passing false leaves the query
        // unsubmitted, so the new request comes from the text change alone.
        search.setIconified(false);
        search.setQuery("papers", false);
        Backend.await(() -> Backend.requests.size() > sent && list.getAdapter().getItemCount() == 1);
        layOut(list);
        assertTrue(texts(list).contains("Previous year papers"));
        // The search request is the newest one logged and targets the folders/0/content path.
        assertTrue(Backend.requests.get(Backend.requests.size() - 1).startsWith("GET /v1/resources/folders/0/content"));
    }

    @Test
    public void filtersByATagChosenFromTheServersTags() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        FreeResourcesActivity screen = Backend.open(FreeResourcesActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_study_material);
        // Root folders on the server are those with no kind, parent folder or batch; the list
        // should show exactly that many.
        int roots = (int) server.list("resourceFolders").stream().filter(f -> !f.has("kind") && !f.has("parentFolderId") && !f.has("batchId")).count();
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == roots);

        // option_1 starts the tag selector, which receives the server's tags under
        // param_selectable_list.
        shadowOf(screen).clickMenuItem(R.id.option_1);
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent selector = shadowOf(screen).getNextStartedActivity();
        assertEquals(co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity.class.getName(), selector.getComponent().getClassName());
        java.util.ArrayList<co.valmera.app.data.model.base.NameId> tags = selector.getParcelableArrayListExtra("param_selectable_list");
        co.valmera.app.data.model.base.NameId revision = tags.stream().filter(t -> t.getName().equals("Revision")).findFirst().get();
        revision.setIsSelected(true);
        // The edited list is delivered back as the selector's OK result under PARAM_ITEMS, with
        // one tag marked selected.
        shadowOf(screen).receiveResult(selector, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARAM_ITEMS", tags));

        // Counts root folders whose serialized JSON contains the chosen tag's id as a substring.
        int tagged = (int) server.list("resourceFolders").stream().filter(f -> !f.has("kind") && !f.has("parentFolderId") && !f.has("batchId")
                && f.toString().contains(String.valueOf(revision.getId()))).count();
        Backend.await(() -> list.getAdapter().getItemCount() == tagged);
        layOut(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Previous year papers") && !shown.contains("Algebra notes"));
    }

    @Test
    public void sortsTheFoldersByName() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // A folder created before the screen opens comes last in creation order, so at first it
        // follows "Previous year papers".
        server.create("resourceFolders", com.google.gson.JsonParser.parseString("{\"name\":\"Coordinate geometry\",\"tags\":[]}").getAsJsonObject());
        FreeResourcesActivity screen = Backend.open(FreeResourcesActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_study_material);
        Backend.await(() -> list.getAdapter() != null && Shown.text(list, "Coordinate geometry"));
        layOut(list);
        String shown = texts(list);
        assertTrue(shown, shown.indexOf("Coordinate geometry") > shown.indexOf("Previous year papers")); // as created

        // Tapping the sort-type row shows the sort menu; the test reaches the fragment's views and
        // menu directly.
        Shown.click(screen.studyMaterialFragment.ll_sort_type);
        Backend.settle(100); // the menu shown (appcompat's PopupMenu); "Name" picked in it
        // performIdentifierAction runs the name item's handler as a tap would.
        screen.studyMaterialFragment.sortMenu.getMenu().performIdentifierAction(R.id.sort_option_name, 0);
        // Layout is redone inside the wait because reordered rows are only rendered after a new
        // layout pass.
        Backend.await(() -> { layOut(list); String now = texts(list); return now.indexOf("Coordinate geometry") < now.indexOf("Previous year papers"); });
        assertEquals(screen.getString(R.string.name), screen.studyMaterialFragment.tv_sort_type.getText().toString());
        // Name order puts "Algebra notes" before "Coordinate geometry", which in turn comes before
        // "Previous year papers".
        assertTrue(texts(list).indexOf("Algebra notes") < texts(list).indexOf("Coordinate geometry"));
    }
}
