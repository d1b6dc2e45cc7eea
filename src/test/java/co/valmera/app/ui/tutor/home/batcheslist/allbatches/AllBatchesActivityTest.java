/*
 * Drives the tutor's batches screen under Robolectric against the served backend, logged in as the
 * tutor. Two launches are exercised: an empty intent, which the tests expect to show two archived
 * batches with the sort control hidden, and a Launcher intent with type 2, which is expected to
 * list the server's non-archived batches newest first. The checks cover opening a batch's details,
 * sorting by name fetching the list again, a search with no match, the bottom loader, and a reload
 * after a details result. Before an action, a test counts the successful batch GETs in
 * Backend.requests so that a later wait can require a new one.
 */
package co.valmera.app.ui.tutor.home.batcheslist.allbatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The tutor's full batches list as the home's drawer opens it (archived, no extra) and by type (all). */
@RunWith(RobolectricTestRunner.class)
public class AllBatchesActivityTest extends ServedTest {
    @Before
    public void tutor() throws InterruptedException {
        // Stores a fixed ANDROID_ID in secure settings before login, so every test starts from the
        // same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Wraps the list in Shown.laidOut before rows are read with getChildAt; the tests use the
     * unwrapped view only for adapter counts.
     */
    private static RecyclerView list(AllBatchesActivity screen) {
        return Shown.laidOut(screen.findViewById(R.id.recycler_view));
    }

    /**
     * Reads the name from the row-th child view, which is an on-screen row and not an adapter
     * position.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_batch_name)).getText().toString();
    }

    @Test
    public void archivedListShowsTheServersArchivedBatchesAndOpensOne() throws InterruptedException {
        AllBatchesActivity screen = Backend.open(AllBatchesActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The empty intent is expected to yield exactly two archived rows, and the title and count
        // checks run only after this wait passes.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(screen.getString(R.string.archived_batches), screen.getSupportActionBar().getTitle().toString());
        // The count 2 both picks the plural form and fills its format argument.
        assertEquals(screen.getResources().getQuantityString(R.plurals.x_archived_batch, 2, 2),
                ((TextView) screen.findViewById(R.id.archived_count_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.sort_layout).getVisibility());

        list(screen).getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(BatchDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // This test does not fix which of the two archived batches is first, so either code is
        // accepted.
        assertTrue(opened.getStringExtra(BatchDetailsActivity.PARAM_BATCH_CODE).matches("CHEM11A|BIO9A"));
    }

    @Test
    public void allBatchesSortByNameAsksTheServerAgain() throws InterruptedException {
        AllBatchesActivity screen = Backend.open(AllBatchesActivity.class, AllBatchesActivity.Launcher.newIntent(RuntimeEnvironment.getApplication(), 2));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        java.util.List<com.google.gson.JsonObject> active = new java.util.ArrayList<>();
        // Builds the expected order from the server's own data: a batch with no isArchive field or
        // with isArchive 0 counts as active, and sorting by id descending puts the highest id
        // first (active ids 5, 9, 7 give 9, 7, 5).
        server.list("batches").stream().filter(b -> !b.has("isArchive") || b.get("isArchive").getAsInt() == 0).forEach(active::add);
        active.sort(java.util.Comparator.comparing((com.google.gson.JsonObject b) -> b.get("id").getAsLong()).reversed());
        Backend.await(() -> list.getAdapter().getItemCount() == active.size());
        assertEquals(active.get(0).get("batchName").getAsString(), name(list(screen), 0)); // newest first

        screen.findViewById(R.id.sort_layout).performClick();
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        // The count is taken before the sort is chosen, so the wait below needs at least one more
        // batch GET and shows that sorting asks the server instead of reordering locally.
        int before = (int) Backend.requests.stream().filter(r -> r.startsWith("GET /v1/tutor/batches -> 200")).count();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.sort_option_batch_name));
        Backend.await(() -> Backend.requests.stream().filter(r -> r.startsWith("GET /v1/tutor/batches -> 200")).count() > before);
        // Gives the new response time to reach the list before row 0 is read.
        Backend.settle(200);
        // The server's name-sorted order is expected to put this batch first.
        assertEquals("Class 10 Mathematics", name(list(screen), 0));
        assertEquals(screen.getString(R.string.sort_by_batch_name), ((TextView) screen.findViewById(R.id.sort_label)).getText().toString());
    }

    @Test
    public void searchWithoutAMatchShowsTheEmptyText() throws InterruptedException {
        AllBatchesActivity screen = Backend.open(AllBatchesActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("zzz", false);
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());
        // With no match the empty layout shows the archived-batches message, because this launch
        // is the archived list.
        assertEquals(screen.getString(R.string.no_archived_batches), ((TextView) screen.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void theBottomLoaderIsHiddenOnceThePageLoads() throws InterruptedException {
        AllBatchesActivity screen = Backend.open(AllBatchesActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_loader).getVisibility());
    }

    @Test
    public void aBatchScreensReloadKeepsAllBatchesAndTheirSort() throws InterruptedException {
        AllBatchesActivity screen = Backend.open(AllBatchesActivity.class, AllBatchesActivity.Launcher.newIntent(RuntimeEnvironment.getApplication(), 2));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Uses the same active filter as the sort test, counting rows without ordering them.
        long active = server.list("batches").stream().filter(b -> !b.has("isArchive") || b.get("isArchive").getAsInt() == 0).count();
        Backend.await(() -> list.getAdapter().getItemCount() == active);
        screen.findViewById(R.id.sort_layout).performClick();
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.sort_option_batch_name));
        // Waits on the first row's name instead of a request count, since only the new order
        // matters here.
        Backend.await(() -> "Class 10 Mathematics".equals(name(list(screen), 0)));

        list(screen).getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // Counted before the result arrives, so the wait below sees only the GET that the result
        // triggers.
        int before = (int) Backend.requests.stream().filter(r -> r.startsWith("GET /v1/tutor/batches -> 200")).count();
        // Delivers a result with an empty data intent and request code 12322 for the details
        // screen, which is expected to reload the list with the same type and sort still applied.
        shadowOf(screen).receiveResult(opened, 12322, new Intent());
        Backend.await(() -> Backend.requests.stream().filter(r -> r.startsWith("GET /v1/tutor/batches -> 200")).count() > before);
        Backend.settle(200);
        assertEquals(active, list.getAdapter().getItemCount());
        assertEquals("Class 10 Mathematics", name(list(screen), 0));
    }
}
