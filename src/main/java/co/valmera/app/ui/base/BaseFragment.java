/*
 * Forwards screen-level view calls to the hosting BaseActivity, which the fragment holds only
 * between onAttach and onDetach. While none is held, those calls do nothing and the queries return
 * false or null. Subclasses set up their views in setUp, which onViewCreated calls. Pager hosts
 * drive page loading through loadData, refreshData and the dataLoaded flag. A ButterKnife unbinder
 * handed over with setUnbinder is released in onDestroy.
 */
package co.valmera.app.ui.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.main.core.di.component.ActivityInjector;
import butterknife.Unbinder;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import core.app.main.ui.base.CouponHelpView;
import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;

/**
 * Base of the screens' fragments: the screen methods of CouponHelpView go to the hosting
 * BaseActivity, which also gives the injector; pager hosts ask a page whether its data is
 * loaded and tell it to load or refresh.
 */
public abstract class BaseFragment extends Fragment implements CouponHelpView {

    /**
     * Set only when the attaching context is a BaseActivity. Under any other host it stays null,
     * and every delegating method below becomes a no-op.
     */
    private BaseActivity baseActivity;
    private Unbinder unbinder;
    private boolean dataLoaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so no call made after detaching reaches the old activity.
        baseActivity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The null check lets onDestroy run when setUnbinder was never called, and clearing the
        // field prevents a second unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * The hosting activity; null before onAttach and after onDetach.
     */
    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    /**
     * The hosting activity's injector, for getActivityComponent().inject(this).
     */
    public ActivityInjector getActivityComponent() {
        return baseActivity != null ? baseActivity.getActivityComponent() : null;
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * Where a fragment sets up its views, once they are created.
     */
    public void setUp(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs setUp every time the view is created, including when it is recreated for the same
        // fragment instance.
        setUp(view);
    }

    /**
     * Only refreshData and subclasses change this flag, and nothing here sets it true, so a page
     * must mark itself loaded once its load succeeds.
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /**
     * Loads the page's data; pager hosts call it when the page is shown.
     */
    public void loadData() {
    }

    /**
     * First load of a page that the host opened on it.
     */
    public void loadInitialData() {
        // By default the first load is the same as any other load; override this to treat it
        // differently.
        loadData();
    }

    /**
     * Loads again: the data is no longer taken as loaded.
     */
    public void refreshData() {
        // Clearing the flag first lets a loadData that skips already-loaded data run in full.
        setDataLoaded(false);
        loadData();
    }

    /**
     * The host came back to the foreground with this page shown.
     */
    public void refreshOnResume() {
    }

    public boolean isPermissionGranted(String permission) {
        return baseActivity != null && baseActivity.isPermissionGranted(permission);
    }

    /**
     * Asks for the permissions and reports to onPermissionResult with the request code: granted
     * only when none was denied.
     */
    public void requestPermissionsForRequest(final int requestCode, PermissionEnum... permissions) {
        // Without a BaseActivity nothing is asked, and onPermissionResult is never called for this
        // request code.
        if (baseActivity == null) return;
        // Only the denied list decides the result: isGranted is true exactly when it is empty,
        // whatever the other lists hold. The request code is captured so the callback can tell
        // requests apart.
        PermissionManager.Builder()
                .permission(permissions)
                .callback((ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> permanentlyDenied, ArrayList<PermissionEnum> asked) ->
                        onPermissionResult(requestCode, denied.isEmpty()))
                .ask(baseActivity);
    }

    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    public void showKeyboard() {
        if (baseActivity != null) baseActivity.showKeyboard();
    }

    public void showSnackbar(String message, boolean dismissible) {
        if (baseActivity != null) baseActivity.showSnackbar(message, dismissible);
    }

    @Override
    public Context getAppContext() {
        // requireContext throws IllegalStateException when the fragment is not attached, unlike
        // the null-checked delegations around it.
        return requireContext().getApplicationContext();
    }

    @Override
    public Context getApplicationContext() {
        return requireContext().getApplicationContext();
    }

    @Override
    public Application getBaseApplication() {
        // requireActivity likewise throws when there is no host activity.
        return requireActivity().getApplication();
    }

    @Override
    public boolean isNetworkConnected() {
        return baseActivity != null && baseActivity.isNetworkConnected();
    }

    @Override
    public Integer getOrgId() {
        // Null while detached, so callers that unbox it to int must check first.
        return baseActivity != null ? baseActivity.getOrgId() : null;
    }

    @Override
    public void showLoading() {
        if (baseActivity != null) baseActivity.showLoading();
    }

    @Override
    public void hideLoading() {
        if (baseActivity != null) baseActivity.hideLoading();
    }

    @Override
    public void hideKeyboard() {
        if (baseActivity != null) baseActivity.hideKeyboard();
    }

    @Override
    public void showError(String message) {
        if (baseActivity != null) baseActivity.showError(message);
    }

    @Override
    public void showErrorRes(int msgId) {
        if (baseActivity != null) baseActivity.showErrorRes(msgId);
    }

    @Override
    public void showToast(String message) {
        if (baseActivity != null) baseActivity.showToast(message);
    }

    @Override
    public void showToastRes(int msgId) {
        if (baseActivity != null) baseActivity.showToastRes(msgId);
    }

    @Override
    public void showSnackbarMessage(String message) {
        if (baseActivity != null) baseActivity.showSnackbarMessage(message);
    }

    @Override
    public void showSnackbarMessageRes(int msgId) {
        if (baseActivity != null) baseActivity.showSnackbarMessageRes(msgId);
    }

    @Override
    public void navigateToLogin() {
        if (baseActivity != null) baseActivity.navigateToLogin();
    }

    @Override
    public void clearNotifications() {
        if (baseActivity != null) baseActivity.clearNotifications();
    }

    @Override
    public void requestPlayerStateRefresh() {
        if (baseActivity != null) baseActivity.requestPlayerStateRefresh();
    }

    @Override
    public void openLeadLink(CreateLeadResponse createLeadResponse) {
        if (baseActivity != null) baseActivity.openLeadLink(createLeadResponse);
    }

    /**
     * Empty defaults, so fragments override only the callbacks they use.
     */
    @Override
    public void onFeeSettingsLoading() {
    }

    @Override
    public void onFeeSettingsReceived(FeeSettingsModel feeSettings) {
    }

    @Override
    public void onBaseViewReady() {
    }

    @Override
    public void onBundleEvent(Bundle bundle, String message) {
    }

    @Override
    public void handleRefreshAction() {
    }

    @Override
    public void handleReloadAction() {
    }

    /**
     * The fragment's root view, where its snackbars are shown.
     */
    public void setRootView(android.view.ViewGroup rootView) {
        this.rootView = rootView;
    }

    private android.view.ViewGroup rootView;

    /**
     * Whether the host asked this tab to load its data as soon as it is set up (the
     * "TO_PERFORM_API_WORK" argument), rather than when the tab is first shown.
     */
    protected boolean toPerformApiWork;

    // ---- data this fragment changed, for its host to reload ----

    private boolean dataChanged;

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Hides the keyboard when a view of the tree other than a text field is touched.
     */
    public void setupUi(android.view.ViewGroup root) {
        // Walks the whole tree depth-first. The root passed in gets no listener, only its
        // descendants do.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (!(child instanceof android.widget.EditText)) {
                // Returning false leaves the touch unconsumed, so clicks and scrolling still reach
                // the view. Any touch listener already set on the view is replaced.
                child.setOnTouchListener((v, event) -> {
                    hideKeyboard();
                    return false;
                });
            }
            // ViewGroups get the listener themselves and are then descended into, so every nested
            // view is covered.
            if (child instanceof android.view.ViewGroup) {
                setupUi((android.view.ViewGroup) child);
            }
        }
    }
}
