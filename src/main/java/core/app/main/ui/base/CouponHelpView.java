/*
 * Screens implement the abstract methods, and the defaults map the presenter-facing names onto
 * them. So showProgress ends in showLoading, showMessage in a toast and showApiError in showError.
 * The empty defaults do nothing unless a screen overrides them.
 */
package core.app.main.ui.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.stdy.R;

/**
 * What every screen offers its presenter: messages, progress, navigation to login and the
 * results of the calls that BasePresenter makes for all screens. BaseActivity implements it; the
 * presenter-side names lead to the same screen methods by default.
 */
public interface CouponHelpView {
    Context getAppContext();

    Context getApplicationContext();

    Application getBaseApplication();

    boolean isNetworkConnected();

    Integer getOrgId();

    void showLoading();

    void hideLoading();

    void hideKeyboard();

    void showError(String message);

    void showErrorRes(int msgId);

    void showToast(String message);

    void showToastRes(int msgId);

    void showSnackbarMessage(String message);

    void showSnackbarMessageRes(int msgId);

    void navigateToLogin();

    void clearNotifications();

    void requestPlayerStateRefresh();

    void openLeadLink(CreateLeadResponse createLeadResponse);

    void onFeeSettingsLoading();

    void onFeeSettingsReceived(FeeSettingsModel feeSettings);

    void onBaseViewReady();

    void onBundleEvent(Bundle bundle, String message);

    void handleRefreshAction();

    void handleReloadAction();

    /**
     * By default the context handed out is the app context, not an activity.
     */
    default Context getContext() {
        return getAppContext();
    }

    default void showProgress() {
        showLoading();
    }

    default void hideProgress() {
        hideLoading();
    }

    default void showMessage(int msgId) {
        showToastRes(msgId);
    }

    default void showMessage(String message) {
        showToast(message);
    }

    default void showErrorMessageRes(int msgId) {
        showErrorRes(msgId);
    }

    default void showApiError(String message) {
        showError(message);
    }

    /**
     * A call failed in a way a retry may mend.
     */
    default void showRetry(Bundle bundle, String apiTag) {
        // The default ignores the bundle and tag and shows the generic API error; retrying needs
        // an override.
        showErrorRes(R.string.api_default_error);
    }

    /**
     * These defaults are no-ops, so a screen that does not override them reacts to nothing.
     */
    default void clearStack() {
    }

    default void showLogoutDone() {
    }

    /**
     * A lead reply is passed on to openLeadLink unchanged.
     */
    default void showEzCreditLead(CreateLeadResponse response) {
        openLeadLink(response);
    }

    default void refreshOrgDetails() {
    }

    default void onFeeSettingsLoaded() {
    }

    /**
     * Showing fee settings and receiving them end in the same screen method by default.
     */
    default void showFeeSettings(FeeSettingsModel feeSettings) {
        onFeeSettingsReceived(feeSettings);
    }

    default void hideFeeSettings() {
    }
}
