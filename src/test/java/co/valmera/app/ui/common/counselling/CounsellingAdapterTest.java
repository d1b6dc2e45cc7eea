/*
 * Binds CounsellingAdapter directly, with no server or login, to two videos parsed from JSON,
 * inside a RecyclerView on a bare activity. The list is measured and laid out by hand so both view
 * holders exist. The test then checks per row whether the description shows, and which video id
 * the thumbnail tap passes to the player.
 */
package co.valmera.app.ui.common.counselling;

import static org.junit.Assert.assertEquals;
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

import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class CounsellingAdapterTest {

    @Test
    public void hidesEmptyDescriptionAndOpensThePlayerWithTheVideoId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // The models are built with Gson so their fields are set as from a server response; the
        // second has an empty description string, the case that hides the view.
        ArrayList<CounsellingModel.CounsellingVideo> videos = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"name\":\"Choosing a stream\",\"description\":\"After class 10\","
                        + "\"url\":\"https://www.youtube.com/watch?v=abc123XYZ\"}", CounsellingModel.CounsellingVideo.class),
                gson.fromJson("{\"name\":\"Exam stress\",\"description\":\"\","
                        + "\"url\":\"https://youtu.be/zz99yy88\"}", CounsellingModel.CounsellingVideo.class)));
        CounsellingAdapter adapter = new CounsellingAdapter(videos, activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A 4000-pixel exact height leaves room for both rows, so findViewHolderForAdapterPosition
        // returns a holder for each rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        CounsellingAdapter.ViewHolder first = (CounsellingAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        CounsellingAdapter.ViewHolder second = (CounsellingAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, first.tv_desc.getVisibility());
        // An empty description is hidden with GONE, not INVISIBLE, so it takes no space in the
        // row.
        assertEquals(View.GONE, second.tv_desc.getVisibility());

        // The tap starts PlayVideoActivity from the activity given to the adapter; the extra is
        // the final path segment of the second row's short URL, so the first row's id must not
        // leak into it.
        second.iv_thumbnail.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("zz99yy88", started.getStringExtra("PARAM_VIDEO_ID"));
    }
}
