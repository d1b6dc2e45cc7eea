package co.valmera.app.ui.tutor.enquiry.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** Bulk assign as the lead list sends it (PARAM_TYPE 2 with its selection JSON): the picked tutor becomes the leads' owner. */
@RunWith(RobolectricTestRunner.class)
public class AssignLeadActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** ButterKnife's click debounce is one static flag; a re-enable still queued when an earlier test ended is lost. */
    @Before
    public void clicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @Test
    public void selectedLeadsAreAssignedToThePickedTutor() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        String selection = "{\"isAllSelected\":false,\"search\":\"\",\"selectedArray\":[11001,11002],\"deSelectedArray\":[]}";
        AssignLeadActivity screen = Backend.open(AssignLeadActivity.class, new Intent()
                .putExtra("PARAM_TYPE", 2).putExtra("param_send_json", selection));
        java.util.List<String> tutors = new java.util.ArrayList<>();
        server.query("tutors", java.util.Map.of("orgId", "1001")).forEach(t -> tutors.add(t.get("id").getAsString()));
        Backend.await(() -> screen.items != null && screen.items.size() == tutors.size());
        RecyclerView list = screen.fragment.rv_list;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(tutors.indexOf("11201")).performClick();
        Backend.settle(50);
        screen.fragment.requireView().findViewById(R.id.b_done).performClick();
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("11201", server.get("enquiries", "11001").get("assignedLead").getAsString());
        assertEquals("11201", server.get("enquiries", "11002").get("assignedLead").getAsString());
    }
}
