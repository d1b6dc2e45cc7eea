/*
 * An IntentService that handles each intent on its worker thread, one after another. A save intent
 * stores a non-empty referrer through DataManager, then falls through to the same post step as a
 * post intent. Posting is gated by stored state: it needs a kept referrer, no earlier successful
 * post and a signed-in user. It sets the posted flag only on a successful response. Dependencies
 * are injected at the start of every intent, before any DataManager use.
 */
package co.valmera.app.ui.common.splash.updateUtm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.stdy.R;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import app.common.CrashLogger;

/**
 * Keeps the install referrer (ACTION_SAVE_UTM, from UtmReceiver) and posts it to the server once
 * a user is signed in (ACTION_POST_UTM, from the home screens). It is started as a foreground
 * service from API 26, so it shows a notification while it works.
 */
public class UtmUpdateService extends IntentService {

    public static final String ACTION_SAVE_UTM = "ACTION_SAVE_UTM";
    public static final String ACTION_POST_UTM = "ACTION_POST_UTM";
    public static final String PARAM_UTM_DATA = "PARAM_UTM_DATA";

    /**
     * Id of the minimum-importance channel used for the foreground notification.
     */
    private static final String CHANNEL_ID = "co.valmera.stdy.utm_update";
    private static final int NOTIFICATION_ID = 1031;

    @Inject
    public DataManager dataManager;

    public UtmUpdateService() {
        super("UtmUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service runs in the foreground, so it calls
            // startForeground right at creation. Earlier versions skip the notification.
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    private Notification buildNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so repeating this
            // on every service start is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.utm_update_channel_name), NotificationManager.IMPORTANCE_MIN));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getString(R.string.utm_update_in_progress))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
    }

    public final void injectDependencies() {
        DaggerServiceComponent.builder().sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Injected here instead of in onCreate, so every intent injects the field again.
        injectDependencies();
        if (ACTION_SAVE_UTM.equals(intent.getAction())) {
            String utmData = intent.getStringExtra(PARAM_UTM_DATA);
            if (TextUtils.isEmpty(utmData)) {
                // An empty save intent returns before the post step, so it neither overwrites the
                // referrer nor posts.
                return;
            }
            dataManager.setUtmReferrer(utmData);
        }
        // Saving also tries to post, so a referrer that arrives while signed in is sent at once.
        postUtmData();
    }

    /**
     * Posts the kept referrer once; without a signed-in user, or after it was taken, nothing is
     * sent.
     */
    public void postUtmData() {
        String referrer = dataManager.getUtmReferrer();
        if (TextUtils.isEmpty(referrer) || dataManager.isUtmPosted() || !dataManager.isLoggedIn()) {
            return;
        }
        try {
            // blockingFirst waits for the first response. Blocking is acceptable here because
            // onHandleIntent runs on the worker thread, not the main thread.
            BaseResponseModel response = dataManager.postUtmData(dataManager.getAccessToken(), buildUtmRequest(referrer))
                    .blockingFirst();
            // A failed or unsuccessful response leaves the flag false, so the next post intent
            // tries again.
            if (response != null && response.isSuccess()) {
                dataManager.setUtmPosted(true);
            }
        } catch (RuntimeException e) {
            // Runtime errors from the call are logged and dropped, and the flag stays false.
            CrashLogger.logException(e);
        }
    }

    /**
     * The referrer as sent, plus each of its "key=value" pairs; as on the home screen, pairs
     * without a value are skipped and only the text up to a second "=" is kept.
     */
    public static JsonObject buildUtmRequest(String referrer) {
        String decoded = referrer;
        try {
            // URLDecoder also turns "+" into a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, and the raw referrer is then used as it is.
            decoded = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            CrashLogger.logException(e);
        }
        JsonObject body = new JsonObject();
        // "utm_source=ads&utm_medium=cpc" gives utm_source "ads", utm_medium "cpc" and the full
        // text as referrer. Decoding comes first, so an encoded "&" or "=" inside a value also
        // splits the text.
        for (String pair : decoded.split("&")) {
            String[] param = pair.split("=");
            if (param.length >= 2) {
                body.addProperty(param[0], param[1]);
            }
        }
        // Written last, so a pair whose key is "referrer" is replaced by the whole decoded text.
        body.addProperty("referrer", decoded);
        return body;
    }
}
