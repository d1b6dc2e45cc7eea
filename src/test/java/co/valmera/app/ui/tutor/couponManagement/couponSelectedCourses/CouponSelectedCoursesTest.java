package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/**
 * The courses a coupon applies to, as CouponDetails opens it: the server's two courses of EARLY500 and the edit
 * link to the course picker with the coupon's minimum cart value; a coupon with no courses shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponSelectedCoursesTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A device draws the toolbar's menu at its first frame, long before a reply; Robolectric's frame waits for its
     * clock, so the reply came first and the edit item the screen shows or hides was not there yet (the list stayed
     * empty). Frames without delay put them back in the device's order.
     */
    @Before
    public void logIn() throws InterruptedException {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        Backend.loginAs(Backend.TUTOR);
    }

    private static CouponSelectedCourses open(String code) throws Exception {
        return Backend.open(CouponSelectedCourses.class, new Intent()
                .putExtra("PARAM_COUPON_CODE", code).putExtra("PARAM_IS_EDITABLE", true));
    }

    @Test
    public void listsTheCouponsCoursesAndOpensTheirEditor() throws Exception {
        CouponSelectedCourses screen = open("EARLY500");
        RecyclerView list = screen.findViewById(R.id.rvCourses);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("ELIGIBLE COURSES: (2)", ((TextView) screen.findViewById(R.id.title_eligible)).getText().toString());
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        assertEquals("JEE Physics Crash Course", ((TextView) list.getChildAt(0).findViewById(R.id.tv_entity_name)).getText().toString());

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.option_1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponCourseDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("1000", next.getStringExtra("PARAM_MINIMUM_CART_VALUE"));
        assertEquals("EARLY500", next.getStringExtra("PARAM_COUPON_CODE"));
    }

    @Test
    public void aCouponWithoutCoursesShowsTheEmptyState() throws Exception {
        CouponSelectedCourses screen = open("NEET20");
        Backend.await(() -> screen.findViewById(R.id.emptyState).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_button).getVisibility());
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("GET /v1/store/coupons/NEET20/courses")));
    }
}
