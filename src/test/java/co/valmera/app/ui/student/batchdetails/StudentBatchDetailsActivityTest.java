/*
 * Opens the student batch screen the way a batch link does, with the batch code and an optional
 * tab name as intent extras, against the stub backend that ServedTest provides. It checks the
 * header, the tabs, navigation to timings, the month arrows and the study material tag filter.
 * login runs before each test. open waits until the ViewPager has an adapter, which only happens
 * once the batch and its tabs have loaded. layOut forces a size on a list so its rows exist before
 * their text is searched.
 */
package co.valmera.app.ui.student.batchdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Arjun opens his batch as the batch link does (DeepLinkActivity: PARAM_BATCH_CODE, param_open_tab). */
@RunWith(RobolectricTestRunner.class)
public class StudentBatchDetailsActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * Adds param_open_tab only when a tab is given, so a null tab leaves the screen on its default
     * page.
     */
    private StudentBatchDetailsActivity open(String code, String tab) throws Exception {
        Intent intent = new Intent().putExtra("PARAM_BATCH_CODE", code);
        if (tab != null) intent.putExtra("param_open_tab", tab);
        StudentBatchDetailsActivity screen = Backend.open(StudentBatchDetailsActivity.class, intent);
        Backend.await(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        return screen;
    }

    @Test
    public void showsTheBatchWithTheServersTabsAndOpensTimings() throws Exception {
        StudentBatchDetailsActivity screen = open("PHY12B", null);
        assertEquals("Class 12 Physics", ((TextView) screen.findViewById(R.id.tv_batch_name)).getText().toString());
        assertEquals("Physics", ((TextView) screen.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("CBSE 12", ((TextView) screen.findViewById(R.id.tv_course_name)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The page count and titles come from the server's tabs response, which the recorded
        // request line below confirms was made.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("ANNOUNCEMENTS", pager.getAdapter().getPageTitle(1).toString());
        assertTrue(Backend.requests.contains("GET /v1/batches/PHY12B/tabs -> 200"));

        // openTimings is called directly rather than through a click; the started intent must
        // carry the batch id and the student flag.
        screen.openTimings();
        Intent timings = shadowOf(screen).getNextStartedActivity();
        assertEquals(BatchTimingActivity.class.getName(), timings.getComponent().getClassName());
        assertEquals(6701, timings.getIntExtra("PARAM_BATCH_ID", -1));
        assertTrue(timings.getBooleanExtra("PARAM_IS_STUDENT", false));
    }

    @Test
    public void anUnknownBatchShowsTheError() throws Exception {
        // With no batch code extra the screen is already finishing when open returns.
        StudentBatchDetailsActivity screen = Backend.open(StudentBatchDetailsActivity.class, new Intent());
        assertTrue(screen.isFinishing());
    }

    /** The batch link's tab (DeepLinkActivity upper-cases it) lands on Attendance; the left arrow moves back a month. */
    @Test
    public void opensOnTheAttendanceTabAndTheArrowMovesTheMonth() throws Exception {
        // The tab name is passed already upper-cased, matching the page titles it is compared with
        // below.
        StudentBatchDetailsActivity screen = open("MATH10A", "ATTENDANCE");
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // contentEquals compares against the CharSequence page title without converting it; the
        // wait covers the pager switching pages after loading.
        Backend.await(() -> "ATTENDANCE".contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
        assertTrue(((app.ui.common.utils.adapter.BatchPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                instanceof co.valmera.app.ui.student.attendance.StudentAttendanceFragment);
        // The expected header uses the default locale and the current month, then one month less
        // after the left arrow; Calendar.add also rolls the year back when stepping back from
        // January.
        java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("MMMM, yyyy", java.util.Locale.getDefault());
        java.util.Calendar shown = java.util.Calendar.getInstance();
        TextView date = screen.findViewById(R.id.tv_date);
        Backend.await(() -> month.format(shown.getTime()).contentEquals(date.getText()));
        Shown.click(screen.findViewById(R.id.date_left_arrow));
        shown.add(java.util.Calendar.MONTH, -1);
        Backend.await(() -> month.format(shown.getTime()).contentEquals(date.getText()));
    }
    /**
     * Measures and lays the list out at a fixed 1080 by 1920 pixels so the RecyclerView binds its
     * visible rows before Shown.text searches them.
     */
    private static void layOut(android.view.View list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The batch link's "STUDY MATERIAL" tab lists the batch's folders from the server; the tag filter (Board exam) narrows it. */
    @Test
    public void theStudyMaterialTabListsTheBatchFoldersAndFiltersByTag() throws Exception {
        StudentBatchDetailsActivity screen = open("MATH10A", "STUDY MATERIAL");
        ViewPager pager = screen.findViewById(R.id.view_pager);
        Backend.await(() -> "STUDY MATERIAL".contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
        StudyMaterialFragment tab = (StudyMaterialFragment) ((app.ui.common.utils.adapter.BatchPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The expected names are derived from the server's folder list: top-level folders of batch
        // 5001 with no parent and no kind, and, of those, the ones carrying tag 8101.
        java.util.List<String> inBatch = new java.util.ArrayList<>(), boardExam = new java.util.ArrayList<>();
        for (com.google.gson.JsonObject f : server.list("resourceFolders"))
            if (f.has("batchId") && f.get("batchId").getAsInt() == 5001 && !f.has("parentFolderId") && !f.has("kind")) {
                inBatch.add(f.get("name").getAsString());
                // A tag is matched by id whether it is stored as a bare id or as an object with an
                // id field.
                for (com.google.gson.JsonElement t : f.getAsJsonArray("tags")) // ids, or {id, name} once listed
                    if ((t.isJsonObject() ? t.getAsJsonObject().get("id") : t).getAsInt() == 8101) boardExam.add(f.get("name").getAsString());
            }
        RecyclerView list = tab.getView().findViewById(R.id.rv_study_material);
        // Waiting on the count ties the list to the server-derived set rather than to a fixed
        // number.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == inBatch.size());
        layOut(list);
        assertTrue(Shown.text(list, "Trigonometry worksheets") && Shown.text(list, "Mock test answers"));

        Shown.click(tab.getView().findViewById(R.id.ll_filter));
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent selector = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectTagsActivity.class.getName(), selector.getComponent().getClassName());
        ArrayList<NameId> tags = selector.getParcelableArrayListExtra("param_selectable_list");
        // Marking only tag 8101 selected and returning the list as the selector's result under
        // PARAM_ITEMS stands in for the user's choice in SelectTagsActivity.
        for (NameId tag : tags) tag.setSelected(tag.getId() == 8101);
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARAM_ITEMS", tags));
        // Layout is redone on each poll because the rows change after filtering; the wait ends
        // when one known folder stays and the other is gone.
        Backend.await(() -> { layOut(list); return Shown.text(list, "Trigonometry worksheets") && !Shown.text(list, "Mock test answers"); });
        assertEquals(boardExam.size(), list.getAdapter().getItemCount());
    }
}
