/*
 * Drives the batch timings screen as a student against the test backend. With a batch id the
 * screen shows a seven-page day pager and loads a day's classes without the add-class button.
 * Without a batch id it finishes at once with an error toast. Login runs before each test, so
 * every request carries the student session.
 */
package co.valmera.app.ui.tutor.batchTimings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Arjun opens the weekly timings from his batch (StudentBatchDetailsActivity.openTimings extras). */
@RunWith(RobolectricTestRunner.class)
public class BatchTimingActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.STUDENT);
    }

    @Test
    public void showsSevenDaysAndTheDaysClassesReadOnly() throws Exception {
        // The student flag and the batch id select the read-only path; the course id is passed as
        // 0.
        BatchTimingActivity screen = Backend.open(BatchTimingActivity.class, new Intent().putExtra("PARAM_BATCH_CODE", "PHY12B")
                .putExtra("PARAM_COURSE_ID", 0).putExtra("PARAM_BATCH_ID", 6701).putExtra("PARAM_IS_STUDENT", true));
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(7, pager.getAdapter().getCount());
        // Moving to page 2 starts the timings fetch. The wait matches a request log line by its
        // start and its 200 ending, so only a successful fetch satisfies it.
        pager.setCurrentItem(2);
        Backend.await(() -> Backend.requests.stream().anyMatch(l -> l.startsWith("GET /timings") && l.endsWith("200")));
        // The page is reached through the adapter, and its class row text is awaited because the
        // view fills in after the fetch.
        Fragment wednesday = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        Backend.await(() -> Shown.text(wednesday.getView(), "Farhan Ali"));
        // In student mode the add-class button is gone, not just disabled.
        assertEquals(View.GONE, wednesday.getView().findViewById(R.id.btn_add_class).getVisibility());
    }

    @Test
    public void withoutABatchIdItClosesWithTheMessage() throws Exception {
        // Only the batch code is passed, so the batch id extra is absent.
        BatchTimingActivity screen = Backend.open(BatchTimingActivity.class, new Intent().putExtra("PARAM_BATCH_CODE", "PHY12B"));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.error_in_displaying_timings), ShadowToast.getTextOfLatestToast());
    }
}
