/*
 * Tests the tutor batch screen's homework tab against a backend started once per class. It also
 * offers fromTab, which other tests use to reach a homework screen the way a link does. fromTab
 * opens the batch on that tab and waits for the wanted homework to show. It then taps that
 * homework's row, or the add button, and returns the intent that was started. The test checks that
 * the list comes from the batch's homework request, that a row opens the detail with the homework
 * and batch ids, and that the add button starts creation with the batch code.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** Meera opens her batch on the Assignments tab: the batch's homeworks, one opened, a new one started. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned server is kept so the class can stop it afterwards.
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The batch screen opened on its Assignments tab (as a link does) for the signed-in user; taps the homework of that topic (null: the add button) and gives the screen it starts. */
    public static Intent fromTab(Class<? extends android.app.Activity> batchScreen, String topic) throws Exception {
        // The code is also set as PARAM_BATCH_CODE, so batch screens that read that extra find it.
        android.app.Activity screen = Backend.open(batchScreen, BatchDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "MATH10A")
                .putExtra("PARAM_BATCH_CODE", "MATH10A").putExtra("param_open_tab", "HOMEWORK"));
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The adapter appears late and its current page may not yet be the homework tab, so both
        // are awaited before the cast.
        Backend.await(() -> pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof HomeworkFragment);
        HomeworkFragment tab = (HomeworkFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // With no topic the wait is on a seeded homework, so the add button is clicked only after
        // the list has loaded.
        Backend.await(() -> tab.getView() != null && Shown.text(tab.getView(), topic == null ? "Circles revision" : topic));
        if (topic == null) Shown.click(tab.getView().findViewById(R.id.button_add_homework_header));
        else Shown.tapRow(tab.getView().findViewById(R.id.rv_homework), topic);
        // Gives the started intent, not an opened activity; the caller opens it.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void listsTheBatchsHomeworksOpensOneAndStartsANewOne() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        BatchDetailsActivity screen = Backend.open(BatchDetailsActivity.class,
                BatchDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "MATH10A").putExtra("param_open_tab", "HOMEWORK"));
        Backend.await(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        HomeworkFragment tab = (HomeworkFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Both seeded homeworks must show, and the request log must hold the batch's homework
        // fetch.
        Backend.await(() -> tab.getView() != null && Shown.text(tab.getView(), "Quadratic equations worksheet"));
        assertTrue(Shown.text(tab.getView(), "Circles revision"));
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/batches/MATH10A/homeworks")));

        RecyclerView list = tab.getView().findViewById(R.id.rv_homework);
        // The first row is the homework with id 8002 in batch 5001, as the extras below confirm.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8002, detail.getIntExtra("PARAM_HOMEWORK_ID", -1));
        assertEquals(5001, detail.getIntExtra("PARAM_BATCH_ID", -1));

        // For the creation screen only the batch code extra is checked.
        Shown.click(tab.getView().findViewById(R.id.button_add_homework_header));
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddHomeworkActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("MATH10A", add.getStringExtra("PARAM_BATCH_CODE"));
    }
}
