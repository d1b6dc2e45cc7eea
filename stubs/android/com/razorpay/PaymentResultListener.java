// Stand-in for Razorpay checkout's result callback (com.razorpay:checkout). The served checkout
// opens Razorpay's hosted payment page, which needs a merchant key and Razorpay's servers, so it
// cannot run here; see Checkout.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
