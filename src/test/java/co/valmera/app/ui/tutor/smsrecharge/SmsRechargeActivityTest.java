/*
 * Drives the SMS and live-hours recharge screen under Robolectric against the backend that
 * ServedTest serves. Each test logs in as a role, opens SmsRechargeActivity and waits for the plan
 * values to load. It then picks units and presses pay, and captures the checkout intent the screen
 * starts. pay replays that intent into CommonOnlinePayActivity. The checkout's result intent is
 * handed back to the recharge screen with receiveResult, after which the screen finishes and the
 * server's stored recharges are searched for the payment id.
 */
package co.valmera.app.ui.tutor.smsrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The tutor buys SMS credits or live hours: the plan from the server, quick-add, then Razorpay (the stand-in answers
 * unpaid unless the test sets a payment id) and the recharge sent with the payment id.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsRechargeActivityTest extends ServedTest {
    /**
     * Casts the view to TextView, so an id missing from the activity's layout, or one that is not
     * a TextView, fails the test with an exception rather than an assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the checkout screen on the recharge's intent; returns its result intent. */
    private static CommonOnlinePayActivity pay(Intent payIntent) throws InterruptedException {
        CommonOnlinePayActivity pay = Backend.open(CommonOnlinePayActivity.class, payIntent);
        // The result code and result intent are only read from the shadow after this wait, so
        // callers always see the values the checkout set when it finished.
        Backend.await(pay::isFinishing);
        return pay;
    }

    @Test
    public void smsPlanShownThenUnpaidCheckoutFailsAndAPaidOneRecharges() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        SmsRechargeActivity screen = Backend.open(SmsRechargeActivity.class, new Intent());
        // The plan arrives asynchronously, so the test polls until the quick-add label shows the
        // minimum. The five-times box then follows from it: 500 becomes 2500.
        Backend.await(() -> text(screen, R.id.tv_min_sms).equals("+ 500"));
        assertEquals("+ 2500", text(screen, R.id.tv_min_sms_5x));

        // With zero units picked, pay only shows a toast; the next started activity is checked
        // later and must be the checkout, so this click started nothing.
        screen.findViewById(R.id.btn_pay).performClick(); // no units picked
        assertEquals(screen.getString(R.string.select_non_zero_value), ShadowToast.getTextOfLatestToast());

        // Quick-adding the minimum sets the total to 500 units and the subtotal to 100.0 in
        // rupees.
        screen.findViewById(R.id.tv_min_sms).performClick();
        assertEquals("500", text(screen, R.id.tv_total_sms));
        assertEquals(screen.getString(R.string.rupee_symbol) + " 100.0", text(screen, R.id.tv_subtotal_sms));
        screen.findViewById(R.id.btn_pay).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so it is kept here
        // and copied for each checkout run. PARAM_ID carries the unit count as a string.
        Intent payIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonOnlinePayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("500", payIntent.getStringExtra("PARAM_ID"));

        // No payment id has been set yet, so this checkout run ends cancelled and shows the
        // cancellation toast.
        CommonOnlinePayActivity unpaid = pay(new Intent(payIntent));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Payment cancelled by user"));
        // Pins the amount the checkout was given for the 500-unit order, read from the options
        // last passed to Checkout.
        assertEquals(11800, Checkout.getLastOptions().getLong("amount"));

        // Set before the second run, so only this checkout reports a payment and returns
        // RESULT_OK.
        Checkout.setNextPaymentId("pay_sms_1");
        CommonOnlinePayActivity paid = pay(new Intent(payIntent));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // Delivers the checkout's result to the recharge screen as onActivityResult would. That
        // makes the screen send the recharge and finish.
        shadowOf(screen).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(paid).getResultIntent());
        Backend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.sms_recharge_success), ShadowToast.getTextOfLatestToast());
        // The server's stored SMS recharge must carry the payment id the checkout returned.
        assertTrue(server.list("smsRecharges").stream().anyMatch(r -> r.toString().contains("pay_sms_1")));
    }

    @Test
    public void liveRechargeBelowTheMinimumIsRefused() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The live extra switches the screen to live hours, whose minimum is 10.
        SmsRechargeActivity screen = Backend.open(SmsRechargeActivity.class, new Intent().putExtra("live", true));
        Backend.await(() -> text(screen, R.id.tv_min_sms).equals("+ 10"));
        assertEquals("+ 40", text(screen, R.id.tv_min_sms_5x)); // four times, as the live flow adds
        ((TextView) screen.findViewById(R.id.tv_sms_units)).setText("5");
        // Five units are below the minimum of 10, so pay shows a snackbar formatted with 10 and
        // starts no checkout.
        screen.findViewById(R.id.btn_pay).performClick();
        assertEquals(screen.getString(R.string.minimun_recharge_should_be_of, 10L),
                ((TextView) screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void liveHoursAreBoughtThroughAPaidCheckout() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        SmsRechargeActivity screen = Backend.open(SmsRechargeActivity.class, new Intent().putExtra("live", true));
        Backend.await(() -> text(screen, R.id.tv_min_sms).equals("+ 10"));
        Shown.click(screen.findViewById(R.id.tv_min_sms));
        Shown.click(screen.findViewById(R.id.btn_pay));
        Intent payIntent = shadowOf(screen).getNextStartedActivity();
        // The quick-add picked exactly the minimum, so the checkout is asked for 10 units.
        assertEquals("10", payIntent.getStringExtra("PARAM_ID"));
        Checkout.setNextPaymentId("pay_live_1");
        CommonOnlinePayActivity paid = pay(new Intent(payIntent));
        shadowOf(screen).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(paid).getResultIntent());
        Backend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.live_stream_recharge_success), ShadowToast.getTextOfLatestToast());
        // Live purchases land in a separate server list from SMS recharges.
        assertTrue(server.list("liveRecharges").stream().anyMatch(r -> r.toString().contains("pay_live_1")));
    }

    @Test
    public void studentHasNoRecharge() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        SmsRechargeActivity screen = Backend.open(SmsRechargeActivity.class, new Intent());
        // The permission check runs while the screen opens, so no await is needed: it is already
        // finishing, with the no-permission toast.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }
}
