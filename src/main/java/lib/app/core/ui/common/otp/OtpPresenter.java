/*
 * Sends OTP requests and drives the OTP screen through their result. generateOtp and resendOtp
 * differ only in the retry count (0 or 1) and in whether a call is asked for. Both go through
 * requestOtp, which hides the resend options, sends the body built by buildOtpRequest on the io
 * scheduler, and handles the reply on the ui scheduler. A reply with data restarts the countdown;
 * a reply without data, or an error, reports failure and shows the resend options again.
 */
package lib.app.core.ui.common.otp;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Asks the server for an OTP (by SMS, email or call) for the OTP screen, which then counts down
 * to the resend options.
 */
public class OtpPresenter<V extends OtpView> extends BasePresenter<V> {

    @Inject
    public OtpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void generateOtp(String mobileOrEmail, String countryCode, String appHash, int loginType) {
        // The first request always has retryCount 0 and never asks for a call.
        requestOtp(mobileOrEmail, countryCode, appHash, loginType, 0, false);
    }

    public void resendOtp(String mobileOrEmail, String countryCode, String appHash, int loginType, boolean isCall) {
        // Every resend sends retryCount 1, so a call resend builds retryCount 1 and viaCall 1.
        requestOtp(mobileOrEmail, countryCode, appHash, loginType, 1, isCall);
    }

    /**
     * The request body: contact, country code, app hash (for the SMS Retriever), login type
     * (0 mobile, 1 email), retry count and whether to call.
     */
    public JsonObject buildOtpRequest(String mobileOrEmail, String countryCode, String appHash, int loginType,
                                      int retryCount, boolean isCall) {
        JsonObject body = new JsonObject();
        body.addProperty("contact", mobileOrEmail);
        body.addProperty("countryCode", countryCode);
        body.addProperty("appHash", appHash);
        body.addProperty("loginType", loginType);
        body.addProperty("retryCount", retryCount);
        // The boolean is sent as a number: true becomes 1 and false becomes 0.
        body.addProperty("viaCall", isCall ? 1 : 0);
        // orgId is added only when a view is attached and supplies one; otherwise the key is
        // absent rather than null.
        if (getMvpView() != null && getMvpView().getOrgId() != null) {
            body.addProperty("orgId", getMvpView().getOrgId());
        }
        return body;
    }

    private void requestOtp(String mobileOrEmail, String countryCode, String appHash, int loginType,
                            int retryCount, final boolean isCall) {
        // Without a view nothing is sent, since there is no screen to show the result.
        if (getMvpView() == null) {
            return;
        }
        // The options are hidden while the request is in flight, and both failure paths show them
        // again.
        getMvpView().showResendOptions(false);
        getCompositeDisposable().add(getDataManager()
                .generateOtp(buildOtpRequest(mobileOrEmail, countryCode, appHash, loginType, retryCount, isCall))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The reply can arrive after the screen has detached, in which case it is
                    // dropped.
                    if (!isViewAttached()) {
                        return;
                    }
                    if (response.getData() == null) {
                        getMvpView().onOtpGenerateFailed();
                        getMvpView().showResendOptions(true);
                        return;
                    }
                    getMvpView().onOtpGenerated(response.getData());
                    // Both the reset and the start are told whether this OTP came by call, so the
                    // countdown restarts for the new OTP.
                    getMvpView().resetTimer(isCall);
                    getMvpView().startTimer(isCall);
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().onOtpGenerateFailed();
                    getMvpView().showResendOptions(true);
                }));
    }
}
