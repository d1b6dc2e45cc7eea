/*
 * Opens the counselling screen as a student from the home drawer and checks the served videos, the
 * player launch, a pull to refresh and paging. The list is laid out by hand so its rows exist, and
 * the texts helper gathers their visible text for matching. A refresh is fired through the private
 * listener of the SwipeRefreshLayout. Paging is triggered by scrolling the NestedScrollView to the
 * list's end and dispatching the scroll notice that a real frame would send. Request counts in
 * Backend.requests show how many pages were fetched.
 */
package co.valmera.app.ui.common.counselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The student watches the counselling videos the server holds (from the drawer): the list, a video opened in the player, a refresh. */
@RunWith(RobolectricTestRunner.class)
public class CounsellingActivityTest extends ServedTest {
    /**
     * Walks the view tree depth first and returns the text of every visible TextView, one per
     * line, so an assertion can search the rendered rows without knowing which view holds which
     * text.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void listsTheVideosOpensOneRefreshesAndPages() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        CounsellingActivity screen = Backend.open(CounsellingActivity.class, Backend.fromDrawer(StudentHomeActivity.class, "Counselling"));
        RecyclerView list = screen.findViewById(R.id.rv_videos);
        // Waits until the adapter is set and holds the two stored videos before laying out.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // An exact 1080 by 1920 layout makes the RecyclerView create its rows; without it
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Choosing a stream after Class 10") && shown.contains("Preparing for board exams"));
        assertEquals("Career counselling for Class 10", ((TextView) screen.findViewById(R.id.tv_heading)).getText().toString());

        // Child 1 is the second video; tapping its thumbnail starts the player with the id taken
        // from that video's stored URL.
        list.getChildAt(1).findViewById(R.id.iv_thumbnail).performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("hIjK5678lMn", player.getStringExtra("PARAM_VIDEO_ID"));

        // a video added on the server shows after a pull to refresh
        server.create("counsellingVideos", JsonParser.parseString("{\"name\":\"Handling exam stress\",\"url\":\"https://youtu.be/oPqR9012sTu\",\"duration\":\"07:10\"}").getAsJsonObject());
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read and onRefresh is called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        // Two counselling GETs so far: the first load and this refresh.
        assertEquals(2, Backend.requests.stream().filter(r -> r.startsWith("GET /v1/counselling")).count());

        // more than a page (10) on the server: a refresh shows the first page, scrolling to the list's end fetches the next
        for (int i = 0; i < 9; i++)
            server.create("counsellingVideos", JsonParser.parseString("{\"name\":\"Session " + i + "\",\"url\":\"https://youtu.be/vV" + i + "\"}").getAsJsonObject());
        // With the three videos stored before and nine more, twelve are held, which is more than
        // one page of ten; the refresh shows ten and the next page must bring the other two.
        int held = server.list("counsellingVideos").size();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        // The whole window is laid out so the NestedScrollView has a height and the list has a
        // bottom edge to scroll to.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        androidx.core.widget.NestedScrollView scroll = screen.findViewById(R.id.nested_scroll_view);
        // Scrolls until the list's bottom edge meets the scroll view's bottom, the end-of-list
        // position that asks for the next page.
        scroll.scrollTo(0, list.getBottom() - scroll.getHeight());
        // Robolectric draws no frame after a scroll, so the hidden dispatchOnScrollChanged is
        // called by reflection to notify the scroll listeners.
        java.lang.reflect.Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true); // what the next frame does after a scroll
        scrolled.invoke(scroll.getViewTreeObserver());
        // Waiting for all held videos proves that page two was appended to the first ten rather
        // than replacing them.
        Backend.await(() -> list.getAdapter().getItemCount() == held);
        assertEquals(4, Backend.requests.stream().filter(r -> r.startsWith("GET /v1/counselling")).count()); // the refresh, then page 2
    }
}
