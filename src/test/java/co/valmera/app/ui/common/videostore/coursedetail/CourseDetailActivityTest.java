/*
 * Checks a student's store course page opened from its link against the served backend. open waits
 * for the course name, then lays out the batch list so its rows can be read and tapped. The
 * purchase flow is fed back in order: a failed checkout, an OK result with no payment id, then a
 * paid one. Only the last reaches the verify call, and the screen restarts as purchased. The
 * course's orders are removed before and after the content-screen test, and course 13702 starts
 * out already bought.
 */
package co.valmera.app.ui.common.videostore.coursedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import core.app.main.ui.common.store.StoreFragmentTest;

/**
 * A student's store course opened from its link: details, batches and price from the server; "Buy now" goes
 * through the checkout (unpaid until the test sets a payment id), the payment is verified on the server only
 * when paid, and the course then shows as purchased with its receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * The wait on a non-empty course name marks the server details as arrived. The batch list is
     * then measured and laid out at exactly 800 by 1600, so its rows exist as children for text
     * checks and tapRow.
     */
    private static CourseDetailActivity open(Intent intent) throws InterruptedException {
        CourseDetailActivity screen = Backend.open(CourseDetailActivity.class, intent);
        Backend.await(() -> ((TextView) screen.findViewById(R.id.tv_course_name)).length() > 0);
        RecyclerView batches = screen.findViewById(R.id.rv_batches);
        batches.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        batches.layout(0, 0, 800, 1600);
        return screen;
    }

    private static Intent course(int id) {
        // Builds an ACTION_VIEW intent whose link ends in the course id; the screen finds the
        // course from that link.
        return new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://stdy.valmera.co/app/course/" + id));
    }

    @Test
    public void showsTheCourseAndBuysItThroughTheCheckout() throws InterruptedException {
        CourseDetailActivity screen = open(course(13701));
        assertTrue(Shown.text(screen, "Organic Chemistry Masterclass"));
        assertTrue(Shown.text(screen, "Lifetime"));
        assertTrue(Shown.text(screen, "Organic chemistry live batch"));
        assertTrue(Shown.text(screen, "Organic chemistry recorded batch"));
        // Prices are shown as "₹ 2499/-" in the summary and as "Buy now for ₹ 2499" on the button.
        assertEquals("₹ 2499/-", ((TextView) screen.findViewById(R.id.tv_final_price)).getText().toString());
        assertTrue(Shown.text(screen, "Buy now for ₹ 2499"));

        Shown.click(screen.findViewById(R.id.btn_purchase));
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonOnlinePayActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout gets the amount as a long, 2499, the same whole number shown in the price.
        assertEquals(2499L, checkout.getLongExtra("PARAM_AMOUNT", 0));

        // Unpaid: the checkout reports the failure and nothing is verified.
        Intent unpaid = Backend.pay(checkout, null);
        // Backend.pay with a null payment id makes the checkout fail, shown by a toast beginning
        // "Payment failed".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        shadowOf(screen).receiveResult(checkout, Activity.RESULT_CANCELED, unpaid);
        Backend.settle(300);
        // After a cancelled result the screen stays open, and no paid order exists for the course.
        assertFalse(screen.isFinishing());
        assertEquals(0, server.count("storeOrders", Map.of("courseId", "13701", "status", "paid")));
        // A result without a payment id is not verified either: the code's own error shows.
        shadowOf(screen).receiveResult(checkout, Activity.RESULT_OK, new Intent());
        // An OK result whose intent lacks a payment id shows "Error occurred", and no verify POST
        // is sent.
        assertEquals("Error occurred", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.requests.stream().anyMatch(l -> l.startsWith("POST /v1/store/courses/13701/payment/verify")));

        // A real payment id with RESULT_OK leads to verification, after which the screen finishes
        // and restarts itself.
        Intent paid = Backend.pay(checkout, "pay_13701");
        shadowOf(screen).receiveResult(checkout, Activity.RESULT_OK, paid);
        Backend.await(screen::isFinishing);
        // The paid order stores the payment id under razorpayId.
        assertEquals("pay_13701", server.query("storeOrders", Map.of("courseId", "13701", "status", "paid")).get(0).get("razorpayId").getAsString());

        // The screen comes back purchased: the payment summary with the amount paid replaces "Buy now".
        CourseDetailActivity bought = open(shadowOf(screen).getNextStartedActivity());
        // The restarted screen is opened from the intent the finished one started, and shows the
        // summary instead of the purchase bar.
        assertEquals(View.VISIBLE, bought.findViewById(R.id.ll_payment_summary).getVisibility());
        assertEquals(View.GONE, bought.findViewById(R.id.ll_purchase).getVisibility());
        assertEquals("₹ 2499/-", ((TextView) bought.findViewById(R.id.tv_amount_paid)).getText().toString());
    }

    /**
     * A batch of the unbought course opens its content, where the course is bought (paid by the test's call): the
     * page comes back bought, with no buy bar. The course's orders are removed before and after (the test above pays).
     */
    @Test
    public void aCourseBoughtInItsContentShowsBought() throws Exception {
        // Orders are cleared first, because the test above may already have paid for 13701 and
        // left it bought.
        dropOrders();
        CourseDetailActivity screen = open(course(13701));
        // Tapping the batch row starts an activity whose intent is opened as ContentActivity.
        Shown.tapRow(screen.findViewById(R.id.rv_batches), "Organic chemistry live batch");
        Intent started = shadowOf(screen).getNextStartedActivity();
        ContentActivity content = Backend.open(ContentActivity.class, started);
        Backend.await(() -> Shown.text(content, "Reaction mechanisms"));
        // The checkout intent is the one the content screen started, found through
        // StoreFragmentTest.checkout.
        Intent checkout = StoreFragmentTest.checkout(content);
        shadowOf(content).receiveResult(checkout, Activity.RESULT_OK, Backend.pay(checkout, "pay_13701c"));
        Backend.await(content::isFinishing);
        // The content screen's result is passed back to the course page by hand, and the page then
        // starts its replacement.
        shadowOf(screen).receiveResult(started, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
        CourseDetailActivity bought = open(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.GONE, bought.findViewById(R.id.ll_purchase).getVisibility());
        assertEquals(View.VISIBLE, bought.findViewById(R.id.ll_payment_summary).getVisibility());
        // Exactly one paid order exists, the one just made, since all earlier orders were removed.
        assertEquals(1, server.count("storeOrders", Map.of("courseId", "13701", "status", "paid")));
        dropOrders();
    }

    /**
     * Deletes every order for course 13701 whatever its status, looked up by courseId and removed
     * by id.
     */
    private static void dropOrders() throws Exception {
        for (com.google.gson.JsonObject order : server.query("storeOrders", Map.of("courseId", "13701"))) server.delete("storeOrders", order.get("id").getAsString());
    }

    @Test
    public void aPurchasedCourseShowsItsReceipt() throws InterruptedException {
        // Course 13702 is already purchased on the server, so the page opens straight into its
        // receipt.
        CourseDetailActivity screen = open(course(13702));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_payment_summary).getVisibility());
        assertEquals("₹ 1999/-", ((TextView) screen.findViewById(R.id.tv_amount_paid)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_purchase).getVisibility());
        assertTrue(Shown.text(screen, "Calculus batch"));
        // Only a non-empty purchase date is required, not a particular value.
        assertFalse(((TextView) screen.findViewById(R.id.tv_date_purchased)).getText().toString().isEmpty());
    }
}
