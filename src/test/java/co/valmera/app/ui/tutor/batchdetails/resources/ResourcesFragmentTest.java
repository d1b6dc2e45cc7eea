/*
 * Opens the tutor's batch on the Resources tab, checks that it lists the batch's top-level folders
 * and videos, and then hides one video through its options menu. The expected count is worked out
 * from the stub server's own records with topOfBatch, so it follows the seeded data. The list is
 * then laid out by hand so that its rows can be searched and clicked.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Meera opens her batch on the Resources tab: the batch's top-level folders and videos; she hides one video from students. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesFragmentTest extends ServedTest {
    /**
     * A record counts as top level for MATH10A when its batch code matches and its parent key is
     * missing, JSON null or not above zero; a folder with parentFolderId 0 counts, one with 12
     * does not.
     */
    private static boolean topOfBatch(JsonObject o, String parentKey) {
        return o.has("batchCode") && "MATH10A".equals(o.get("batchCode").getAsString())
                && (!o.has(parentKey) || o.get(parentKey).isJsonNull() || o.get(parentKey).getAsInt() <= 0);
    }

    @Test
    public void listsTheBatchsResourcesAndHidesAVideo() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // Folders also need a kind field to count, and videos are checked on folderId instead of
        // parentFolderId.
        long held = server.list("resourceFolders").stream().filter(f -> f.has("kind") && topOfBatch(f, "parentFolderId")).count()
                + server.list("resourceVideos").stream().filter(v -> topOfBatch(v, "folderId")).count();
        BatchDetailsActivity screen = Backend.open(BatchDetailsActivity.class,
                BatchDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "MATH10A").putExtra("param_open_tab", "RESOURCES"));
        Backend.await(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        ResourcesFragment tab = (ResourcesFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        Backend.await(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // The list must hold the held count capped at ten, so 14 held records give 10 rows and 4
        // give 4.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == Math.min(held, 10));
        // At least two records are needed for the named folder and video checked below.
        assertTrue(held >= 2);
        // Measuring and laying out at a large fixed size turns every row into a child view,
        // because the test searches children rather than the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        assertTrue(Shown.text(list, "Batch algebra videos") && Shown.text(list, "Quadratic formula derived"));
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/batches/MATH10A/resources ")));

        View row = null;
        // The row whose title matches is taken from the laid-out children; if none matched, row
        // stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_video_title);
            if (title != null && "Quadratic formula derived".contentEquals(title.getText())) row = list.getChildAt(i);
        }
        Shown.click(row.findViewById(R.id.iv_video_options));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(screen.getString(R.string.make_inactive), popup.getMenu().findItem(141).getTitle().toString());
        // The item's title is checked first, then its listener is called directly through the
        // shadow rather than by tapping.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(141));
        Backend.settle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The video's record must be hidden on the server, and the success toast follows.
        Backend.await(() -> server.count("resourceVideos", java.util.Map.of("id", "8960", "isHidden", "1")) == 1);
        Backend.await(() -> screen.getString(R.string.successsfully_made_inactive).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.requests.contains("PUT /v1/resources/videos/8960/visibility -> 200"));
    }
}
