/*
 * Tests for the bundle screen opened as the course content flow would open it, with the stored
 * course overview passed in as JSON. The first test waits for the recommended list and the price,
 * ticks a second course, and pays. It then checks that the backend records a bundle order, that a
 * checkout starts for the new total, and that the order turns paid only when a successful checkout
 * result comes back. The second test opens the screen without a state and walks the state prompt
 * to its refusal. It then deletes the bundle order it created, so the first test's one-order count
 * still holds.
 */
package co.valmera.app.ui.common.recommendcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The bundle screen as ContentActivity opens it for a course with recommendations: the recommended courses
 * and the price breakdown show; ticking one reprices; paying creates the bundle order, which the server marks
 * paid only after a paid checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendBundleCourseActivityTest extends ServedTest {
    /**
     * Both tests need a logged-in student for the bundle and order requests.
     */
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * Lays the list out before use, so `getChildAt` and visible-text checks see real rows.
     */
    private static RecyclerView list(Activity screen, int id) {
        return Shown.laidOut(screen.findViewById(id));
    }

    @Test
    public void showsBundleRepricesAndPays() throws Exception {
        // The overview the screen expects in `COURSE_OVERVIEW_MODEL` is taken from the backend's
        // own store, so the screen and the server agree on course 13001.
        String overview = server.get("storeCourseOverviews", "13001").toString();
        RecommendBundleCourseActivity screen = Backend.open(RecommendBundleCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendBundleCourseActivity.class)
                        .putExtra("COURSE_ID", 13001).putExtra("ORDER_ID", "13550")
                        .putExtra("PARAM_IS_COUPON_APPLIED", 0).putExtra("PARAM_REDEMPTION_ID", "").putExtra("PARAM_COUPON_CODE", "")
                        .putExtra("PARAM_STATE", "Kerala").putExtra("COURSE_OVERVIEW_MODEL", overview));
        // The adapter fills asynchronously; two rows are expected, one of them "Chemistry
        // Booster".
        Backend.await(() -> list(screen, R.id.rv_courseList).getAdapter().getItemCount() == 2);
        assertTrue(Shown.text(screen, "Chemistry Booster"));
        // The starting total is 3999, before any recommended course is ticked.
        Backend.await(() -> Shown.text(screen, "Pay 3999"));

        // Ticks the second row's checkbox, adding that course to the bundle.
        Shown.click(list(screen, R.id.rv_courseList).getChildAt(1).findViewById(R.id.cb_bundle_course));
        // The total rises from 3999 to 5998, so the ticked course adds 1999.
        Backend.await(() -> Shown.text(screen, "Pay 5998"));

        Shown.click(screen.findViewById(R.id.btn_bottom));
        // Tapping pay first creates the bundle order on the server; the wait ends when exactly one
        // order exists.
        Backend.await(() -> server.list("bundleOrders").size() == 1);
        // Gives the screen time to handle the order response and start the checkout activity.
        Backend.settle(300);
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonOnlinePayActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout amount must equal the displayed total after ticking, 5998.
        assertEquals(5998L, checkout.getLongExtra("PARAM_AMOUNT", 0));

        // The first `pay` call, given null, must leave the order at "created". A checkout alone
        // does not mark it paid.
        Backend.pay(checkout, null);
        assertEquals("created", server.list("bundleOrders").get(0).get("status").getAsString());

        // Delivers RESULT_OK with the result intent that `pay` builds for "pay_13551". The screen
        // must then finish, and the server's order must read paid.
        shadowOf(screen).receiveResult(checkout, Activity.RESULT_OK, Backend.pay(checkout, "pay_13551"));
        Backend.await(screen::isFinishing);
        List<JsonObject> orders = server.list("bundleOrders");
        assertEquals("paid", orders.get(0).get("status").getAsString());
        // The order holds two course ids: the main course and the ticked recommendation.
        assertEquals(2, orders.get(0).getAsJsonArray("courseIds").size());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Opened without a state: paying shows the no-state prompt, and its picker closed with no state chosen shows
     * the code's message and starts no checkout. (The bundle order it made is removed again for the other test.)
     */
    @Test
    public void payingWithoutAStateAsksForOne() throws Exception {
        // A snapshot of existing orders, used at the end to delete only what this test added.
        List<JsonObject> before = server.list("bundleOrders");
        RecommendBundleCourseActivity screen = Backend.open(RecommendBundleCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendBundleCourseActivity.class)
                        .putExtra("COURSE_ID", 13001).putExtra("ORDER_ID", "13550")
                        .putExtra("PARAM_IS_COUPON_APPLIED", 0).putExtra("PARAM_REDEMPTION_ID", "").putExtra("PARAM_COUPON_CODE", "")
                        .putExtra("PARAM_STATE", "").putExtra("COURSE_OVERVIEW_MODEL", server.get("storeCourseOverviews", "13001").toString()));
        // Waiting for the price confirms the screen has loaded before paying.
        Backend.await(() -> Shown.text(screen, "Pay 3999"));
        Shown.click(screen.findViewById(R.id.btn_bottom));
        // Paying with an empty `PARAM_STATE` must open a dialog that contains the state selector.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_state) != null);
        Shown.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_state));
        // Tapping the selector opens a second dialog, the picker, which is now the latest one.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms the picker without choosing a state.
        Shown.click(picker.findViewById(R.id.btn_bottom));
        assertEquals(screen.getString(R.string.select_your_state), ShadowToast.getTextOfLatestToast());
        // No checkout may start while no state is chosen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        for (JsonObject order : server.list("bundleOrders")) {
            // `JsonObject` compares by content, so orders present before the test are kept and any
            // new ones are deleted by id.
            if (!before.contains(order)) server.delete("bundleOrders", order.get("id").getAsString());
        }
    }
}
