package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/**
 * The courses a coupon applies to, as CouponDetails opens it (code, editable): the server's courses of EARLY500 and
 * the edit item, which opens the course picker with the coupon's minimum cart value; that value reaches the picker.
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

    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * On a device the screen's first frame builds the toolbar menu (whose edit item the reply shows or hides) long
     * before the reply lands; Robolectric's frames wait for its clock, which idling does not move. So the server's
     * reply (its log line comes before the reply is written) is held until the clock has moved past that frame.
     */
    @SuppressWarnings("unchecked")
    private static CouponSelectedCourses open(String code) throws Exception {
        Field log = StubServer.class.getDeclaredField("log");
        log.setAccessible(true);
        Consumer<String> backend = (Consumer<String>) log.get(server);
        CountDownLatch drawn = new CountDownLatch(1);
        server.setLog(line -> {
            try {
                if (line.startsWith("GET /v1/store/coupons/" + code + "/courses")) drawn.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            backend.accept(line);
        });
        try {
            CouponSelectedCourses screen = Backend.open(CouponSelectedCourses.class, new Intent()
                    .putExtra("PARAM_COUPON_CODE", code).putExtra("PARAM_IS_EDITABLE", true));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen;
        } finally {
            drawn.countDown();
            server.setLog(backend);
        }
    }

    @Test
    public void listsTheCouponsCoursesAndItsEditLinkCarriesTheMinimumCartValue() throws Exception {
        CouponSelectedCourses screen = open("EARLY500");
        int courses = server.count("couponCourses", Map.of("couponCode", "EARLY500"));
        assertTrue(courses >= 2);
        RecyclerView list = screen.findViewById(R.id.rvCourses);
        Backend.await(() -> list.getAdapter().getItemCount() == courses);
        assertEquals("ELIGIBLE COURSES: (" + courses + ")", ((TextView) screen.findViewById(R.id.title_eligible)).getText().toString());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.option_1));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponCourseDetails.class.getName(), edit.getComponent().getClassName());
        assertEquals("EARLY500", edit.getStringExtra("PARAM_COUPON_CODE"));
        assertEquals("1000", edit.getStringExtra("PARAM_MINIMUM_CART_VALUE"));

        CouponCourseDetails picker = Backend.open(CouponCourseDetails.class, edit);
        Field value = CouponCourseDetails.class.getDeclaredField("minimumCartValue");
        value.setAccessible(true);
        assertEquals(1000f, (Float) value.get(picker), 0f);
    }
}
