// Stand-in for Razorpay checkout (com.razorpay:checkout 1.6.19). The served checkout opens
// Razorpay's hosted payment page, which needs a merchant key and Razorpay's servers, so no payment
// can be made here. open() answers the activity (a PaymentResultListener) on the main thread:
// unpaid (onPaymentError with PAYMENT_CANCELED) unless a test's own call to setNextPaymentId set
// the id of one successful payment, which is then used once.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_OPTIONS = 3;
    public static final int PAYMENT_CANCELED = 0;

    private static String nextPaymentId;
    private static JSONObject lastOptions;

    private int image;
    private boolean fullScreenDisable;

    /** Makes the next open() succeed once with this payment id; for tests only. */
    public static synchronized void setNextPaymentId(String paymentId) {
        nextPaymentId = paymentId;
    }

    /** The options of the last open() call, as the payment page would receive them. */
    public static synchronized JSONObject getLastOptions() {
        return lastOptions;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setFullScreenDisable(boolean fullScreenDisable) {
        this.fullScreenDisable = fullScreenDisable;
    }

    public void open(final Activity activity, JSONObject options) {
        final String paymentId;
        synchronized (Checkout.class) {
            lastOptions = options;
            paymentId = nextPaymentId;
            nextPaymentId = null;
        }
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a missing amount counts as invalid options in this stub, since the hosted
            // page's own checks of the options never run.
            if (options == null || !options.has("amount")) {
                listener.onPaymentError(INVALID_OPTIONS, "Invalid options");
            } else if (paymentId == null) {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled by user");
            } else {
                listener.onPaymentSuccess(paymentId);
            }
        });
    }
}
