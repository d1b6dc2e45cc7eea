/*
 * Serves as the shared base for the app's screens. onCreate builds the Dagger activity injector
 * and injects the data manager, schedulers and helpers, colours the status bar, subscribes to the
 * application's event stream for session expiry, checks for emulators, rooted devices and failed
 * attestation, and registers a receiver for finished downloads. While the screen is resumed, it
 * also subscribes to a second application stream for deeplink events and observes the view model's
 * action LiveData. handleViewAction routes those actions to the snackbar, toast, loading,
 * navigation and hook methods. Two permission flows show an explaining dialog, ask through
 * PermissionManager and record denials in a map kept by the data manager. Subclasses supply
 * getViewModel and override the empty hooks, and teardown is split between onPause and onDestroy.
 */
package co.valmera.app.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Unbinder;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.Permissions;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.safetynet.DeviceAttestationData;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.stdy.R;

import com.google.android.material.snackbar.Snackbar;

import app.main.core.bus.events.DeeplinkEvent;
import app.main.core.bus.events.SessionExpiredEvent;
import co.valmera.app.data.DataManager;
import app.main.core.data.analytics.uxcam.UxCamHelper;
import app.main.core.di.component.ActivityInjector;
import app.main.core.di.component.DaggerActivityInjector;
import app.main.core.di.module.ActivityModule;
import co.valmera.app.ui.base.ActivityComponent;
import app.main.core.ui.base.CommonHelper;
import core.app.main.ui.base.CouponHelpView;
import app.main.core.ui.common.dialogs.permissions.LiveClassesFragment;
import app.common.AppConstants;
import app.common.AppSetup;
import app.common.CrashLogger;
import app.common.LocaleHelper;
import app.main.core.utils.DeviceAttestationHelper;
import app.common.NetworkUtils;
import app.common.PermissionResult;
import co.valmera.app.ui.common.utils.ViewUtils;
import app.common.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;
import timber.log.Timber;
import droidninja.filepicker.utils.FilePickerUtils;
import com.clevertap.android.sdk.CleverTapAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Subclasses must implement getViewModel, and most other members are either helpers they call or
 * empty hooks they may override. A null view model only skips action observation on resume.
 */
public abstract class BaseActivity extends AppCompatActivity implements CouponHelpView {

    /**
     * Built in onCreate just before injection, so it is null, and getActivityComponent returns
     * null, until onCreate has run.
     */
    public ActivityInjector activityComponent;
    /**
     * Filled by activityComponent.inject(this) in onCreate, as are the other injected fields. They
     * are all null before that call, including during attachBaseContext, which runs before
     * onCreate.
     */
    @Inject
    public DataManager dataManager;
    @Inject
    public SchedulerProvider schedulers;
    @Inject
    public CommonHelper commonHelper;
    @Inject
    public UxCamHelper uxCamHelper;
    @Inject
    public ViewModelFactory vmFactory;


    /**
     * Holds only the most recent snackbar from showSnackbar. showSnackbar dismisses it before
     * replacing it, so at most one tracked indefinite snackbar is on screen.
     */
    public Snackbar snackbar;
    /**
     * Replaced on each showLoading after the previous dialog is cancelled. hideLoading and
     * isProgressDialogShowing both tolerate it being null.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by subclasses through setUnbinder after binding their views. onDestroy unbinds it only
     * if it was set.
     */
    public Unbinder unbinder;
    /**
     * Created lazily by the first showDevSettingsDialog call and reused afterwards, so its buttons
     * and text are fixed at that first build. dismissDialog closes it.
     */
    public AlertDialog devSettingsDialog;

    /**
     * The session-expiry subscription made in onCreate and released in onDestroy. It spans the
     * whole screen lifetime, unlike the two disposables below, which end at onPause.
     */
    public Disposable globalEventDisposable;
    /**
     * Root view used by enableTouch and disableTouch. onCreate sets it to the android.R.id.content
     * container, and subclasses may replace it through setParentView.
     */
    public ViewGroup parentView;
    /**
     * socketEventDisposable is recreated in each onResume and disposed in onPause.
     * deeplinkDisposable holds only the latest deeplink upload and is disposed in onPause, which
     * drops that request if it is still in flight.
     */
    public Disposable socketEventDisposable, deeplinkDisposable;
    /**
     * Guards handleLogoutEvent, so repeated session-expiry events open the logout screen only once
     * per activity instance. Nothing in this class resets it.
     */
    public boolean logoutStarted = false;
    /**
     * Created and registered in onCreate, and unregistered in onDestroy. Subclasses receive its
     * results only through onDownloadComplete.
     */
    public BroadcastReceiver downloadReceiver;

    /**
     * One observer instance is kept as a field, so observeViewModelActions registers the same
     * object on every resume. LiveData ignores adding an observer that is already bound to the
     * same lifecycle owner, so resumes do not stack duplicates.
     */
    public final Observer<ActivityComponent.Events.Action> actionObserver = this::handleViewAction;


    /**
     * Dispatches each action through instanceof checks in a fixed order, and the first matching
     * branch wins. An action type that extends an earlier checked type would therefore be handled
     * by that earlier branch. Types matching no branch are only logged as a warning.
     */
    private void handleViewAction(ActivityComponent.Events.Action action) {

        if (action instanceof ActivityComponent.Events.Action.ShowError) {
            showError((((ActivityComponent.Events.Action.ShowError) action).getMessage()));
        } else if (action instanceof ActivityComponent.Events.Action.BundleEvent) {
            ActivityComponent.Events.Action.BundleEvent messageEvent = (ActivityComponent.Events.Action.BundleEvent) action;
            onBundleEvent(messageEvent.getBundle(), messageEvent.getName());
        } else if (action instanceof ActivityComponent.Events.Action.ShowToast) {
            showToast((((ActivityComponent.Events.Action.ShowToast) action).getMessage()));
        } else if (action instanceof ActivityComponent.Events.Action.NavigateToLogin) {
            navigateToLogin();
        } else if (action instanceof ActivityComponent.Events.Action.ClearNotifications) {
            clearNotifications();
        } else if (action instanceof ActivityComponent.Events.Action.RefreshPlayerState) {
            requestPlayerStateRefresh();
        } else if (action instanceof ActivityComponent.Events.Action.Loading) {
            // One action type drives both states: its flag chooses between showing a fresh
            // progress dialog and cancelling the current one.
            if (((ActivityComponent.Events.Action.Loading) action).isLoading()) {
                showLoading();
            } else {
                hideLoading();
            }
        } else if (action instanceof ActivityComponent.Events.Action.FeeSettings) {
            // The loading hook is called immediately before the settings are delivered, so
            // subclasses see both hooks back to back on the same action.
            onFeeSettingsLoading();
            onFeeSettingsReceived((((ActivityComponent.Events.Action.FeeSettings) action).getFeeSettings()));
        } else if (action instanceof ActivityComponent.Events.Action.Reload) {
            handleReloadAction();
        } else if (action instanceof ActivityComponent.Events.Action.OpenLead) {
            CreateLeadResponse lead = ((ActivityComponent.Events.Action.OpenLead) action).getResponse();
            // A missing response is dropped silently. openLeadLink itself handles a present
            // response that carries no usable link.
            if (lead != null) {
                openLeadLink(lead);
            }
        } else if (action instanceof ActivityComponent.Events.Action.Refresh) {
            handleRefreshAction();
        } else if (action instanceof ActivityComponent.Events.Action.BlockedPackages) {
            saveBlockedPackages(((ActivityComponent.Events.Action.BlockedPackages) action).getPackages());
        } else if (action instanceof ActivityComponent.Events.Action.ShowSnackbarMessage) {
            showSnackbarMessage(((ActivityComponent.Events.Action.ShowSnackbarMessage) action).getMessage());
        } else if (action instanceof ActivityComponent.Events.Action.SocketEvent) {
            onSocketEvent((((ActivityComponent.Events.Action.SocketEvent) action).getEvent()));
        } else {
            Timber.w("WARNING: Unrecognised Action Received in BaseActivity");
        }
    }

    /**
     * Hook fired by the download receiver, empty by default. On success, status is
     * STATUS_SUCCESSFUL, path is the absolute file path and uri is the local URI. In every other
     * case, status is STATUS_FAILED and both path and uri are null.
     */
    public void onDownloadComplete(Long id, int status, String path, Uri uri) {

    }

    static {
        // Runs once when the class is first loaded, enabling vector drawables from resources for
        // every activity that extends this one.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Returns true as soon as any single check matches, or when the device reports no ANDROID_ID.
     * For example, a device whose Build.FINGERPRINT starts with generic is flagged even if every
     * other property looks like real hardware.
     */
    @SuppressLint("HardwareIds")
    public static boolean isEmulator(Context context) {
        String generatedStringID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk") ||
                (generatedStringID == null) || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /**
     * The test-keys tag counts only on a real device, while the Superuser.apk check applies to
     * emulators too. A device matching none of the three checks returns false.
     */
    public static boolean isRooted(Context context) {
        boolean emulator = isEmulator(context);

        if (!emulator && Build.TAGS != null && Build.TAGS.contains("test-keys"))
            return true;

        if (new File("/system/app/Superuser.apk").exists())
            return true;

        // The su binary is only taken into account on a real device
        File file = new File("/system/xbin/su");
        return !emulator && file.exists();
    }

    /**
     * Checks only below Android 11 (R); from R on it always returns false. The check looks for a
     * shared folder path under the external storage root and treats its existence as detection.
     */
    public static boolean isBluestacksEmulator() {
        boolean detect;

        detect = (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) && (new File(Environment.getExternalStorageDirectory().toString()
                + File.separatorChar + "windows"
                + File.separatorChar + "BstSharedFolder")).exists();
        return detect;
    }

    /**
     * Static bridge used from the anonymous dialog callback. It forwards to
     * createPermissionResult, so calling it also rewrites the stored denied map.
     */
    public static PermissionResult createPermissionResultFor(BaseActivity baseActivity, int requestCode, ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> permanentlyDenied, ArrayList<PermissionEnum> neverAskAgain) {
        return baseActivity.createPermissionResult(requestCode,granted, denied, permanentlyDenied, neverAskAgain);
    }

    /**
     * Static bridge to isAnyPermanentlyDenied for the dialog callback. It runs the rationale check
     * against the given activity.
     */
    public static boolean isAnyPermanentlyDeniedFor(BaseActivity activity,ArrayList<PermissionEnum> permanentlyDenied) {
        return activity.isAnyPermanentlyDenied(permanentlyDenied);
    }

    /**
     * Reacts only to SessionExpiredEvent, and every other event on the stream is ignored. The
     * logout itself is handed to the settings screen, which receives the PARAM_LOG_OUT extra key.
     */
    private void handleLogoutEvent(Object object) throws Exception {
        if (object instanceof SessionExpiredEvent) {
            if (!logoutStarted) {
                logoutStarted = true;
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("PARAM_LOG_OUT", "");
                startActivity(intent);
            }
        }
    }

    /**
     * Adapter for the snackbar action button. The clicked view is ignored, and the tracked
     * snackbar is dismissed.
     */
    private void dismissSnackbarAction(View view) {
        dismissSnackbar();
    }

    /**
     * Only DeeplinkEvent items are acted on. Their deeplink is uploaded through openDeeplink, and
     * other events pass through silently.
     */
    private void handleDeeplinkEvent(Object object) throws Exception {
        if (object instanceof DeeplinkEvent) {
            openDeeplink(((DeeplinkEvent) object).getDeeplink());
        }

    }

    /**
     * Observes attestation results bound to this activity's lifecycle, so the observer stops when
     * the screen is destroyed, and null values are skipped. For EMULATOR or VERIFIED, the stored
     * response on the application is cleared. Only EMULATOR also shows a non-cancellable dialog
     * whose single button ends the task and the process.
     */
    public void verifyDeviceAttestation() {

        DeviceAttestationHelper.Companion.getAttestationData().observe(this, new Observer<DeviceAttestationData>() {
            @Override
            public void onChanged(DeviceAttestationData deviceAttestationData) {
                if (deviceAttestationData == null)
                    return;
                if (deviceAttestationData.getVerificationStatus() == AppConstants.VerificationStatus.EMULATOR.getValue()
                || deviceAttestationData.getVerificationStatus() == AppConstants.VerificationStatus.VERIFIED.getValue()) {
                    ValmeraApplication.getInstance().safetyNetResponse = null;
                }

                if(deviceAttestationData.getVerificationStatus() == AppConstants.VerificationStatus.EMULATOR.getValue()) {
                    new AlertDialog.Builder(BaseActivity.this)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.device_health_check_verification_failed)
                            .setCancelable(false)
                            .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // finishAffinity closes the activities of this task, and
                                    // System.exit then terminates the process.
                                    finishAffinity();
                                    System.exit(0);
                                }
                            })
                            .create()
                            .show();
                }
            }
        });

    }

    @Override
    public void showErrorRes(int msgId) {
        showError(getString(msgId));
    }
    /**
     * Serialises the list to JSON and stores it under the key packages in the blocked_packages
     * preferences file, replacing any earlier list. Mode 0 is MODE_PRIVATE. apply writes
     * asynchronously. A null list is stored as the JSON text null.
     */
    public void saveBlockedPackages(ArrayList<String> pkgs) {
        String key = "blocked_packages";
        SharedPreferences prefs = getSharedPreferences(key, 0);
        Gson parser;
        parser = new Gson();
        String json = parser.toJson(pkgs);
        prefs.edit()
                .putString("packages", json)
                .apply();
    }

    /**
     * Default only logs. Subclasses override it to react to socket events delivered through the
     * SocketEvent action.
     */
    public void onSocketEvent(GlobalSocketEvent ev) {
        Timber.i("GSE received");
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Opens the system app-details screen at most once, and only when the result asks for settings
     * and the stored map has an entry set to true. createPermissionResult sets true on a
     * permission's second or later permanent denial. For example, {CAMERA=false} does nothing,
     * while {CAMERA=true} opens settings. A missing map also does nothing.
     */
    public void openAppSettingsIfDenied(PermissionResult permissionResult) {
        if (permissionResult.shouldOpenSettings()) {
            Map<String, Boolean> permissionMap = dataManager.getPermissionsDeniedMap();
            if (permissionMap == null) return;
            for (String key : permissionMap.keySet()) {
                if (permissionMap.get(key)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", BaseActivity.this.getPackageName(), null));
                    BaseActivity.this.startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * Builds one dialog row per permission not yet granted, mapping read/write pairs (storage,
     * SMS, contacts) onto a single shared row, then shows the explaining dialog. The list later
     * asked of PermissionManager is the result's own list, which still includes permissions that
     * were already granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsWithDialog(final PermissionResult permissionResult) {
        ArrayList<Permissions> permissionsList = new ArrayList<>();
        for (PermissionEnum permission : permissionResult.getPermissions()) {
            // isPermissionGranted also removes a granted permission from the stored denied map. If
            // every permission is already granted, the dialog is still shown, with no rows.
            if (isPermissionGranted(permission.toString()))
                continue;
            switch (permission) {
                case CAMERA:
                    permissionsList.add(new Permissions(PermissionEnum.CAMERA, "Camera Permission", "To take and send photos and videos as attachments and to update profile picture", R.drawable.ic_camera_perm));
                    break;
                case READ_EXTERNAL_STORAGE:
                case WRITE_EXTERNAL_STORAGE:
                    permissionsList.add(new Permissions(PermissionEnum.READ_EXTERNAL_STORAGE, "Storage Permission", "To share file attachments as assignments, announcements and study material", R.drawable.ic_storage_perm));
                    break;
                case SEND_SMS:
                case RECEIVE_SMS:
                    permissionsList.add(new Permissions(PermissionEnum.SEND_SMS, "SMS Permission", "To help you communicate with students, parents and tutors via text SMS", R.drawable.ic_message_perm));
                    break;
                case READ_CONTACTS:
                case WRITE_CONTACTS:
                    permissionsList.add(new Permissions(PermissionEnum.WRITE_CONTACTS, "Contact Permission", "To help us connect you with students, parents and tutors for a better teaching and learning experience", R.drawable.ic_contact_perm));
                    break;
                case RECORD_AUDIO:
                    permissionsList.add(new Permissions(PermissionEnum.RECORD_AUDIO, "Microphone Permission", "To send audio recordings and voice notes, and to exchange audio during live class", R.drawable.ic_mic_perm));
                    break;
            }

        }

        // Under scoped storage, WRITE_EXTERNAL_STORAGE is swapped for READ_EXTERNAL_STORAGE, and
        // READ is added only if it is not already requested. This edits the caller's
        // PermissionResult list in place.
        if (FilePickerUtils.isScopedStorage()) {
            if (permissionResult.getPermissions().contains(PermissionEnum.WRITE_EXTERNAL_STORAGE)) {
                permissionResult.getPermissions().remove(PermissionEnum.WRITE_EXTERNAL_STORAGE);
                if (!permissionResult.getPermissions().contains(PermissionEnum.READ_EXTERNAL_STORAGE)) {
                    permissionResult.getPermissions().add(PermissionEnum.READ_EXTERNAL_STORAGE);
                }
            }
        }

        new LiveClassesFragment(this, "Enable Permissions", permissionsList, new LiveClassesFragment.Callback() {
            @Override
            public void onCancel() {
                // Cancelling builds a Generic result over the same permissions with allGranted set
                // to false. That result is passed through openAppSettingsIfDenied, which consults
                // the stored map to decide whether to open settings.
                PermissionResult deniedPermissionResult = new PermissionResult.Generic(permissionResult.getRequestCode(), permissionResult.getPermissions());
                deniedPermissionResult.setAllGranted(false);
                openAppSettingsIfDenied(deniedPermissionResult);
            }

            @Override
            public void onProceed() {
                // Runtime permissions exist only from Marshmallow on, so below that level
                // proceeding does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager.Builder()
                            .permission(permissionResult.getPermissions().toArray(new PermissionEnum[0]))
                            .callback((granted, denied, permanentlyDenied, neverAskAgain) -> handleResult(permissionResult, granted, denied, permanentlyDenied, neverAskAgain))
                            .ask(BaseActivity.this);
                }
            }

            // The stored denied map is updated first, inside createPermissionResultFor. The
            // returned result is then filled with the lists and flags before the settings redirect
            // check.
            private void handleResult(PermissionResult permissionResult, ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> permanentlyDenied, ArrayList<PermissionEnum> neverAskAgain) {
                PermissionResult result = BaseActivity.createPermissionResultFor(BaseActivity.this, permissionResult.getRequestCode(), granted, denied, permanentlyDenied, neverAskAgain);
                result.setGranted(granted);
                result.setDenied(denied);
                result.setPermanentlyDenied(permanentlyDenied);
                // True when at least one permanently denied permission no longer shows a
                // rationale.
                result.setAnyPermanentlyDenied(BaseActivity.isAnyPermanentlyDeniedFor(BaseActivity.this, permanentlyDenied));
                result.setAllGranted(neverAskAgain.size() == granted.size());
                BaseActivity.this.openAppSettingsIfDenied(result);
            }
        }).show();
    }

    /**
     * Uploads the deeplink with the current auth token on the io scheduler and observes on the ui
     * scheduler. Both the success and error consumers are empty, so the call is fire-and-forget.
     * Each call overwrites deeplinkDisposable, so only the latest request can be cancelled in
     * onPause.
     */
    public final void openDeeplink(DeeplinkModel deeplinkModel) {
        deeplinkDisposable = dataManager.sendDeeplinkInfo(dataManager.getAuthToken(), buildDeeplinkBody(deeplinkModel))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(new Consumer<BaseResponseModel>() {
                               @Override
                               public void accept(BaseResponseModel baseResponseModel) {
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        }
                );
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * Does nothing when no view has focus. SHOW_IMPLICIT is a soft request that the input method
     * may decline.
     */
    public void showKeyboard() {
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * The isShowing check keeps repeated calls from stacking the same dialog. The positive button
     * opens developer settings and finishes this screen. If no activity handles that intent, the
     * exception is printed and this screen stays open.
     */
    public void showDevSettingsDialog() {
        if (devSettingsDialog == null) {
            devSettingsDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.label_content_dialog)
                    .setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                finish();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }

        if (!devSettingsDialog.isShowing()) {
            devSettingsDialog.show();
        }
    }

    /**
     * Resolves the string resource and delegates to showSnackbar, so the same replace-and-track
     * rules apply.
     */
    public void showSnackbarForResource(int resIdmsg, boolean dismissible) {
        showSnackbar(getString(resIdmsg), dismissible);
    }

    @Override
    public Application getBaseApplication() {
        return getApplication();
    }

    /**
     * Anchored to the content view with LENGTH_INDEFINITE. A non-dismissible snackbar therefore
     * stays until another showSnackbar or dismissSnackbar call, and only dismissible ones get the
     * dismiss button.
     */
    public void showSnackbar(String message, boolean dismissible) {
        dismissSnackbar();
        snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
        if (dismissible) {
            snackbar.setAction(R.string.dismiss, view -> dismissSnackbarAction(view));
        }
        snackbar.show();
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(getApplicationContext());
    }

    @Override
    public void showSnackbarMessage(String msg) {
        // Delegates to CrashLogger. Unlike showSnackbar, it does not replace or track the snackbar
        // field, so dismissSnackbar does not affect it.
        CrashLogger.showSnackbar(this, findViewById(android.R.id.content), msg);
    }

    /**
     * prepare is called before start each time. onCreate calls this only when the stored UXCam
     * flag is YES.
     */
    public void startUxCam() {
        uxCamHelper.prepare();
        uxCamHelper.start(this);
    }

    /**
     * Listens to the analytics tracker stream, handling only DeeplinkEvent items. It is called
     * from onResume and disposed in onPause, so events emitted while paused are not handled here.
     * An error is rewrapped as a new Exception that keeps only the message and is logged, and the
     * subscription ends after it.
     */
    public final void subscribeToGlobalEvents() {
        socketEventDisposable = ((ValmeraApplication) getApplicationContext()).getAnalyticsTracker().toObservable()
                .subscribe(globalEvent -> handleDeeplinkEvent(globalEvent),
                        throwable -> CrashLogger.logException(new Exception(throwable.getMessage())));
    }

    /**
     * A null view model is allowed and simply means no actions are observed. The observer is bound
     * to this activity's lifecycle.
     */
    public final void observeViewModelActions() {
        ActivityComponent vm = getViewModel();
        if (vm != null) {
            vm.getViewActions().observe(this, actionObserver);
        }
    }

    /**
     * Both enableTouch and disableTouch rely on parentView. Without it, they only log a warning
     * and change nothing.
     */
    public void enableTouch() {
        if (parentView != null)
            ViewUtils.setTouchState(parentView, false);
        else
            AppSetup.logWarning("call setParentView() before using enable/disableTouch() methods");
    }

    public void disableTouch() {
        if (parentView != null)
            ViewUtils.setTouchState(parentView, true);
        else
            AppSetup.logWarning("call setParentView() before using enable/disableTouch() methods");
    }

    /**
     * Below Marshmallow, every permission counts as granted. A granted permission is removed from
     * the stored denied map, and the map is written back, so the map tracks only missing
     * permissions. Under scoped storage, a WRITE_EXTERNAL_STORAGE query checks and clears
     * READ_EXTERNAL_STORAGE instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermissionGranted(String perm) {
        if (FilePickerUtils.isScopedStorage() && perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            perm = Manifest.permission.READ_EXTERNAL_STORAGE;

        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.isGranted(this, PermissionEnum.fromManifestPermission(perm))) {
                granted = false;
            }
        }
        if (granted) {
            Map<String, Boolean> permissionMap = dataManager.getPermissionsDeniedMap();
            if (permissionMap != null) {
                permissionMap.remove(perm);
                dataManager.setPermissionsDeniedMap(permissionMap);
            }
        }
        return granted;
    }

    /**
     * Wraps the base context through LocaleHelper before any resources are loaded, so strings
     * follow the chosen locale. This runs before onCreate, so no injected field is available here.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public ActivityInjector getActivityComponent() {
        return activityComponent;
    }

    /**
     * May return null, in which case observeViewModelActions registers nothing.
     */
    public abstract ActivityComponent getViewModel();

    /**
     * Opens the link with ACTION_VIEW only when the response has data and a non-empty lead link.
     * Otherwise, it shows the invalid-link toast.
     */
    @Override
    public void openLeadLink(CreateLeadResponse createLeadResponse) {
        if (createLeadResponse.getData() != null && !TextUtils.isEmpty(createLeadResponse.getData().getLead_link())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(createLeadResponse.getData().getLead_link())));

        } else
            showToastRes(R.string.invalid_lead_link);
    }

    /**
     * Empty defaults for the fee-settings hooks. Both are called back to back by the FeeSettings
     * action.
     */
    @Override
    public void onFeeSettingsLoading() {

    }

    @Override
    public void onFeeSettingsReceived(FeeSettingsModel feeSetting) {

    }

    /**
     * Empty hook. Nothing in this class calls it.
     */
    @Override
    public void onBaseViewReady() {
    }


    @Override
    public void showSnackbarMessageRes(int msgId) {
        showSnackbarMessage(getString(msgId));
    }

    /**
     * Finishing after starting the login screen removes this screen from the back stack.
     */
    @Override
    public void navigateToLogin() {
        startActivity(LoginLandingActivity.Companion.createIntent(this));
        finish();
    }

    /**
     * cancel also fires any cancel listener on the dialog. A null or hidden dialog is left alone.
     */
    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Wraps the six deeplink fields in an object under the key deeplink, giving
     * {"deeplink":{"screen":…,"paramOne":…,…,"paramTracking":…}}. Gson's addProperty stores a null
     * getter value as JSON null, so every key is always present.
     */
    public final JsonObject buildDeeplinkBody(DeeplinkModel deeplinkModel) {

        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", deeplinkModel.getScreen());
        deeplink.addProperty("paramOne", deeplinkModel.getParamOne());
        deeplink.addProperty("paramTwo", deeplinkModel.getParamTwo());
        deeplink.addProperty("paramThree", deeplinkModel.getParamThree());
        deeplink.addProperty("paramFour", deeplinkModel.getParamFour());
        deeplink.addProperty("paramTracking", deeplinkModel.getParamTracking());

        JsonObject body = new JsonObject();
        body.add("deeplink", deeplink);
        return body;
    }

    public String getSessionToken() {
        return dataManager.getSessionToken();
    }

    @Override
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showToastRes(int msgId) {
        showToast(getString(msgId));
    }

    /**
     * Injection happens right after super.onCreate because later steps read injected fields, such
     * as dataManager for the UXCam flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent = DaggerActivityInjector.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build();
        activityComponent.inject(this);
        // Colours the status bar from API 21 on. Drawing system bar backgrounds is required for
        // setStatusBarColor to take effect, and the translucent-status flag is cleared so it does
        // not override the colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // Defaults parentView to the android.R.id.content container. Subclasses can point it
        // elsewhere with setParentView.
        setParentView((ViewGroup) getContentView());

        // The event tracker stream is watched for SessionExpiredEvent for the whole activity
        // lifetime. An error is rewrapped with only its message and logged, which ends this
        // subscription.
        globalEventDisposable = ((ValmeraApplication) getApplicationContext()).getEventTracker()
                .toObservable()
                .subscribe(globalEvent -> handleLogoutEvent(globalEvent),
                        throwable -> CrashLogger.logException(new Exception(throwable.getMessage())));


        // A compromised device only gets a non-cancellable dialog, and onCreate carries on with
        // the remaining steps. The OK button finishes only this activity.
        if (isDeviceCompromised()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.this_app_dont_work_on_emulator_rootes_device)
                    .setCancelable(false)
                    .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }

        // The UXCam session starts only when the stored flag equals YES.
        if (dataManager.getUxCamEnabled() == AppConstants.YesNo.YES.getValue())
            startUxCam();

        // Attestation is observed separately, and its EMULATOR result can show a second dialog on
        // top of the compromised-device one.
        verifyDeviceAttestation();

        // DownloadManager is captured by the receiver below to look up each finished download.
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the default when the extra is missing, and such broadcasts are ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (downloadId == -1) return;

                // Queries only the row for this download id. A row that no longer exists is
                // reported as failed.
                Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // COLUMN_LOCAL_URI holds a URI, so its path part becomes the absolute file
                        // path. If parsing throws, for example on a null value, the exception is
                        // printed and no callback is made.
                        String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        try {
                            File filex = new File(Uri.parse(filePath).getPath());
                            onDownloadComplete(downloadId, status, filex.getAbsolutePath(), Uri.parse(filePath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any status other than success, including pending or running, is reported
                        // as STATUS_FAILED with no path or URI.
                        onDownloadComplete(downloadId, DownloadManager.STATUS_FAILED, null, null);
                    }
                } else {
                    onDownloadComplete(downloadId, DownloadManager.STATUS_FAILED, null, null);
                }
            }
        };

        try {
            // A registration failure is only printed. onDestroy unregisters inside its own try
            // block, so a receiver that was never registered does not crash teardown.
            registerReceiver(downloadReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final View getContentView() {
        return findViewById(android.R.id.content);
    }

    public void dismissDialog() {
        if (devSettingsDialog != null && devSettingsDialog.isShowing()) {
            devSettingsDialog.dismiss();
        }
    }

    public void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Reads ADB_ENABLED with a default of 0 and compares it to the YES constant. Below API 17
     * (JELLY_BEAN_MR1), the result is false.
     */
    public boolean isAdbEnabled() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) &&
                (Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0)) == AppConstants.YesNo.YES.getValue();
    }

    /**
     * True if any of the three checks matches. isRooted calls isEmulator itself, so the emulator
     * checks run twice per call.
     */
    public boolean isDeviceCompromised() {
        return BaseActivity.isEmulator(BaseActivity.this) ||
                BaseActivity.isRooted(BaseActivity.this) ||
                BaseActivity.isBluestacksEmulator();
    }

    /**
     * False when no progress dialog has been created yet.
     */
    public boolean isProgressDialogShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }

        return false;
    }

    /**
     * Unbinds views and drops the session-expiry subscription before super.onDestroy. The
     * resume-scoped subscriptions were already disposed in onPause.
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (globalEventDisposable != null && !globalEventDisposable.isDisposed()) {
            globalEventDisposable.dispose();
        }
        // The receiver is unregistered inside a try block, so a failed earlier registration does
        // not throw here.
        try {
            if (downloadReceiver != null) unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Reports the new intent's extras to CleverTap as a notification click. Any exception is
     * logged, so the intent still reaches super.onNewIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            CleverTapAPI.getDefaultInstance(this).pushNotificationClickedEvent(intent.getExtras());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        super.onNewIntent(intent);
    }

    /**
     * Disposing both subscriptions here pairs with the new subscription made in onResume. This
     * keeps at most one deeplink listener alive and cancels any pending deeplink upload.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (socketEventDisposable != null && !socketEventDisposable.isDisposed()) {
            socketEventDisposable.dispose();
        }

        if (deeplinkDisposable != null && !deeplinkDisposable.isDisposed()) {
            deeplinkDisposable.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are forwarded so that callbacks registered with PermissionManager in the permission
        // flows get their result.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Subscribing on every resume pairs with the disposal in onPause. Observing the view model
     * again is harmless because the same observer instance is reused.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribeToGlobalEvents();
        observeViewModelActions();
    }

    /**
     * Cancels any current dialog first, so only one progress dialog exists, and repeated calls
     * replace it.
     */
    @Override
    public void showLoading() {
        hideLoading();
        progressDialog = CrashLogger.showProgressDialog(this);

    }

    @Override
    public void requestPlayerStateRefresh() {
        ((ValmeraApplication) getApplication()).refreshPlayerState();
    }

    /**
     * Cancels every notification this app has posted. A null manager is skipped.
     */
    @Override
    public void clearNotifications() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    /**
     * Parses the org id string resource on each call. A non-numeric value throws
     * NumberFormatException.
     */
    @Override
    public Integer getOrgId() {
        return Integer.valueOf(getString(R.string.valmera_org_id));
    }

    /**
     * A null message falls back to the default API error text, and both cases give a dismissible
     * snackbar.
     */
    @Override
    public void showError(String message) {
        if (message != null) {
            showSnackbar(message, true);
        } else {
            showSnackbar(getString(R.string.api_default_error), true);
        }
    }

    @Override
    public void showToast(String message) {
        CrashLogger.showToast(this, message);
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
     * Works like requestPermissionsWithDialog but copies the varargs into its own list before the
     * scoped-storage swap, leaving the caller's array untouched. It reports outcomes through
     * onPermissionDecision and onPermissionResult instead of the settings redirect, and it does
     * not touch the stored denied map after asking.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsForRequest(final int requestCode, final PermissionEnum... permissions) {
        final String title = getString(R.string.enable_permissions);
        ArrayList<Permissions> permissionsList = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (isPermissionGranted(permission.toString()))
                continue;
            switch (permission) {
                case CAMERA:
                    permissionsList.add(new Permissions(PermissionEnum.CAMERA, "Camera Permission", "To take and send photos and videos as attachments and to update profile picture", R.drawable.ic_camera_perm));
                    break;
                case READ_EXTERNAL_STORAGE:
                case WRITE_EXTERNAL_STORAGE:
                    permissionsList.add(new Permissions(PermissionEnum.READ_EXTERNAL_STORAGE, "Storage Permission", "To share file attachments as assignments, announcements and study material", R.drawable.ic_storage_perm));
                    break;
                case RECEIVE_SMS:
                case SEND_SMS:
                    permissionsList.add(new Permissions(PermissionEnum.SEND_SMS, "SMS Permission", "To help you communicate with students, parents and tutors via text SMS", R.drawable.ic_message_perm));
                    break;
                case READ_CONTACTS:
                case WRITE_CONTACTS:
                    permissionsList.add(new Permissions(PermissionEnum.WRITE_CONTACTS, "Contact Permission", "To help us connect you with students, parents and tutors for a better teaching and learning experience", R.drawable.ic_contact_perm));
                    break;
                case RECORD_AUDIO:
                    permissionsList.add(new Permissions(PermissionEnum.RECORD_AUDIO, "Microphone Permission", "To send audio recordings and voice notes, and to exchange audio during live class", R.drawable.ic_mic_perm));
                    break;
            }
        }
        // The full varargs list is what gets asked, including permissions skipped above as already
        // granted.
        List<PermissionEnum> remainingPermissions = new ArrayList<>(Arrays.asList(permissions));
        if (FilePickerUtils.isScopedStorage()) {
            if (remainingPermissions.contains(PermissionEnum.WRITE_EXTERNAL_STORAGE)) {
                remainingPermissions.remove(PermissionEnum.WRITE_EXTERNAL_STORAGE);
                remainingPermissions.add(PermissionEnum.READ_EXTERNAL_STORAGE);
            }
        }

        new LiveClassesFragment(this, title, permissionsList, new LiveClassesFragment.Callback() {
            @Override
            public void onCancel() {
                // Cancelling reports a false decision for the request code, and onPermissionResult
                // is not called.
                onPermissionDecision(requestCode, false);
            }

            @Override
            public void onProceed() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager.Builder()
                            .permission(remainingPermissions.toArray(new PermissionEnum[0]))
                            .callback((granted, denied, permanentlyDenied, neverAskAgain) -> handleResult(requestCode, granted, denied, permanentlyDenied, neverAskAgain))
                            .ask(BaseActivity.this);
                }
            }

            private void handleResult(int requestCode, ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> permanentlyDenied, ArrayList<PermissionEnum> neverAskAgain) {
                // The decision flag is true when the granted and neverAskAgain lists have the same
                // size. The four lists then go unchanged to onPermissionResult.
                onPermissionDecision(requestCode, granted.size() == neverAskAgain.size());
                onPermissionResult(requestCode, granted, denied, permanentlyDenied, neverAskAgain);
            }

        }).show();
    }

    /**
     * Empty hook. Nothing in this class calls it.
     */
    public void onPermissionsCleared() {

    }

    /**
     * Empty hook that receives the request code and the decision flag from
     * requestPermissionsForRequest.
     */
    public void onPermissionDecision(int requestCode, boolean value) {

    }

    /**
     * Empty hook that receives the raw lists from PermissionManager for
     * requestPermissionsForRequest.
     */
    public void onPermissionResult(int requestCode, ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> permanentlyDenied, ArrayList<PermissionEnum> neverAskAgain) {

    }

    /**
     * Returns true as soon as one permanently denied permission fails the shouldShowRequestPermissionRationale check. An
     * empty list returns false.
     */
    public final boolean isAnyPermanentlyDenied(ArrayList<PermissionEnum> permanentlyDenied) {
        if (permanentlyDenied.size() > 0) {
            for (PermissionEnum permission : permanentlyDenied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates the persisted denied map before choosing the result type: granted permissions are
     * removed, permanently denied ones are recorded, and the map is written back on every call.
     * For example, CAMERA permanently denied on two results goes from absent to false to true,
     * which is what openAppSettingsIfDenied looks for.
     */
    public final PermissionResult createPermissionResult(int requestCode, ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> permanentlyDenied, ArrayList<PermissionEnum> neverAskAgain) {
        Map<String, Boolean> permissionMap = dataManager.getPermissionsDeniedMap();
        // A missing stored map starts empty, so the first call always stores a new map.
        if (permissionMap == null) permissionMap = new HashMap<>();
        for (PermissionEnum permission : granted) {
            permissionMap.remove(permission.toString());
        }
        // A permission denied for the first time is stored as false, a repeated denial as true
        for (PermissionEnum permission : permanentlyDenied) {
            if (!permissionMap.containsKey(permission.toString())) {
                permissionMap.put(permission.toString(), false);
            } else {
                permissionMap.put(permission.toString(), true);
            }

        }
        dataManager.setPermissionsDeniedMap(permissionMap);
        // Each listed request code gets its own PermissionResult subclass, and all of them are
        // built from the neverAskAgain list.
        switch (requestCode) {
            case 1001:
                return new PermissionResult.Request1001(requestCode, neverAskAgain);
            case 1002:
                return new PermissionResult.Request1002(requestCode, neverAskAgain);
            case 1003:
                return new PermissionResult.Request1003(requestCode, neverAskAgain);
            case 1005:
                return new PermissionResult.Request1005(requestCode, neverAskAgain);
            case 1006:
                return new PermissionResult.Request1006(requestCode, neverAskAgain);
            case 1007:
                return new PermissionResult.Request1007(requestCode, neverAskAgain);
            case 1014:
                return new PermissionResult.Request1014(requestCode, neverAskAgain);
            case 1015:
                return new PermissionResult.Request1015(requestCode, neverAskAgain);
            case 1016:
                return new PermissionResult.Request1016(requestCode, neverAskAgain);
            case 1017:
                return new PermissionResult.Request1017(requestCode, neverAskAgain);
            case 1018:
                return new PermissionResult.Request1018(requestCode, neverAskAgain);
            case 1019:
                return new PermissionResult.Request1019(requestCode, neverAskAgain);
        }
        // Any request code not listed above falls back to a Generic result.
        return new PermissionResult.Generic(requestCode, neverAskAgain);
    }



    /**
     * Called with the list of package names the organisation blocks (screen recorders and the
     * like); the video players override it to look for those apps on the device.
     */
    public void onBlockedPackagesFetched(ArrayList<String> blockedPackages) {
    }

    /** This screen's settings for the base; null keeps the defaults. */
    public app.shared.core.ui.base.ScreenConfig getScreenConfig() {
        return null;
    }
}
