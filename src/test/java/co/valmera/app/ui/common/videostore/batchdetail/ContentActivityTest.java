/*
 * Drives ContentActivity for course 13001 as a logged-in student against the Backend server, whose
 * storeOrders records are read and changed through query, count and delete. The first test follows
 * a purchase from the content list through the order, the state prompt, the state picker and the
 * checkout intent. It then simulates an unpaid and a paid checkout with Backend.pay and hands the
 * paid result back to the screen. The second test closes the picker with no state chosen. Both
 * read the same course's orders, which dropOrders clears between runs.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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
import java.util.Map;

import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A paid course's content as CourseDetailActivity opens it: the folder's contents show with "Buy now"; buying
 * applies the course's coupon, asks for a state first, goes through the checkout (unpaid until the test sets
 * a payment id) and completes the order on the server only when paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * Shown.laidOut gives the RecyclerView a layout, so its rows exist as children that can be
     * clicked.
     */
    private static RecyclerView list(View root, int id) {
        return Shown.laidOut(root.findViewById(id));
    }

    @Test
    public void showsContentAndBuysWithStateAndCoupon() throws InterruptedException {
        // The amount is put as a long; an int under the same key would be an extra of a different
        // type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("PARAM_FOLDER_ID", 0).putExtra("PARAM_AMOUNT", 3999L)
                .putExtra("PARAM_COURSE_ID", 13001).putExtra("PARAM_TITLE", "JEE Physics Crash Course");
        ContentActivity screen = Backend.open(ContentActivity.class, intent);
        // Waits until the folder's content titles have arrived from the server.
        Backend.await(() -> Shown.text(screen, "Laws of motion"));
        assertTrue(Shown.text(screen, "Kinematics"));
        View buy = screen.findViewById(R.id.btn_buy_now);
        assertEquals(View.VISIBLE, buy.getVisibility());

        // Buying before a state is chosen: the order is made with the course's coupon, then the no-state prompt.
        Backend.settle(300);
        // Clicked after a settle, so the screen's pending loading work has run first.
        Shown.click(buy);
        // Exactly one order is created for the course, before any state is asked for.
        Backend.await(() -> server.count("storeOrders", Map.of("courseId", "13001")) == 1);
        JsonObject order = server.query("storeOrders", Map.of("courseId", "13001")).get(0);
        assertEquals("EARLY500", order.get("couponCode").getAsString());
        assertEquals(1, order.get("couponApplied").getAsInt());
        // Waits for the dialog that contains tv_select_state, so that some other dialog is not
        // taken for the prompt.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_state) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        Shown.click(prompt.findViewById(R.id.tv_select_state));

        // Clicking the prompt opened the picker, which is now the newest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView states = list(picker.getWindow().getDecorView(), R.id.rv_country);
        assertEquals(2, states.getAdapter().getItemCount());
        // The first row is chosen and btn_bottom confirms it; the checkout extra shows that this
        // row is Kerala.
        Shown.click(states.getChildAt(0));
        Shown.click(picker.findViewById(R.id.btn_bottom));
        Backend.settle(300);
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonOnlinePayActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("Kerala", checkout.getStringExtra("PARAM_STATE"));
        // Still one order: choosing the state did not create a second one.
        assertEquals(1, server.count("storeOrders", Map.of("courseId", "13001")));

        // Unpaid checkout: nothing is completed on the server.
        Backend.pay(checkout, null);
        // With a null payment id the order stays in the created status.
        assertEquals("created", server.query("storeOrders", Map.of("courseId", "13001")).get(0).get("status").getAsString());

        // Backend.pay returns the result intent for a paid checkout, and receiveResult delivers it
        // to the screen as the checkout returning OK.
        Intent paid = Backend.pay(checkout, "pay_13500");
        shadowOf(screen).receiveResult(checkout, Activity.RESULT_OK, paid);
        Backend.await(screen::isFinishing);
        // Exactly one paid order, carrying both the chosen state and the payment id.
        List<JsonObject> orders = server.query("storeOrders", Map.of("courseId", "13001", "status", "paid"));
        assertEquals(1, orders.size());
        assertEquals("Kerala", orders.get(0).get("state").getAsString());
        assertEquals("pay_13500", orders.get(0).get("razorpayId").getAsString());
        // Once paid, the screen finishes and passes RESULT_OK on to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * The state picker closed with no state chosen shows the code's message and starts no checkout. The course's
     * orders are removed before (a paid one hides "Buy now") and after (the other test counts them).
     */
    @Test
    public void aStatePickerLeftEmptyAsksForTheState() throws Exception {
        dropOrders();
        ContentActivity screen = Backend.open(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("PARAM_FOLDER_ID", 0).putExtra("PARAM_AMOUNT", 3999L)
                .putExtra("PARAM_COURSE_ID", 13001).putExtra("PARAM_TITLE", "JEE Physics Crash Course"));
        Backend.await(() -> Shown.text(screen, "Laws of motion"));
        Backend.settle(300);
        Shown.click(screen.findViewById(R.id.btn_buy_now));
        // Waits for the prompt by its state field, whatever other dialogs exist.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_state) != null);
        Shown.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_state));
        // Confirms the picker without choosing a row.
        Shown.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom));
        // The toast is awaited, since it may appear only after posted work has run.
        Backend.await(() -> screen.getString(R.string.select_your_state).equals(ShadowToast.getTextOfLatestToast()));
        // No checkout is started without a state.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        dropOrders();
    }

    /**
     * Deletes every order of course 13001 by its id, whatever its status.
     */
    private static void dropOrders() throws Exception {
        for (JsonObject order : server.query("storeOrders", Map.of("courseId", "13001"))) {
            server.delete("storeOrders", order.get("id").getAsString());
        }
    }
}
