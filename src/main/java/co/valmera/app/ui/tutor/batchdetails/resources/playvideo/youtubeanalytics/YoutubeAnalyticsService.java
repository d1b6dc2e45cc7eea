/*
 * Runs on the IntentService worker thread, one intent at a time, and sends one watch-time report
 * per intent. onHandleIntent drops an intent that lacks a video id or a duration. It then injects
 * dataManager and drops the intent again when no user is logged in. Otherwise it posts the body
 * from buildRequest and blocks until the first response; a failure is only logged.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.CrashLogger;

/**
 * Reports how long a YouTube video was watched (started by the player screen when it closes):
 * the video id, the seconds watched and, when given, where the video was opened from.
 */
public class YoutubeAnalyticsService extends IntentService {

    public static final String PARAM_VIDEO_ID = "PARAM_VIDEO_ID";
    public static final String PARAM_SOURCE = "PARAM_SOURCE";
    public static final String PARAM_SOURCE_ID = "PARAM_SOURCE_ID";
    public static final String PARAM_DURATION = "PARAM_DURATION";

    @Inject
    public DataManager dataManager;

    public YoutubeAnalyticsService() {
        super("YoutubeAnalyticsService");
    }

    /**
     * Builds a fresh component from the application's app component on every call, so dataManager
     * is set again for each accepted intent. It must run before dataManager is read.
     */
    public final void injectDependencies() {
        DaggerServiceComponent.builder().sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Checked before injection so an intent with nothing to report costs no component build;
        // an empty string counts as missing.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra(PARAM_VIDEO_ID))
                || TextUtils.isEmpty(intent.getStringExtra(PARAM_DURATION))) {
            return;
        }
        injectDependencies();
        if (!dataManager.isLoggedIn()) {
            return;
        }
        try {
            // Blocking is allowed here because onHandleIntent already runs off the main thread.
            // blockingFirst rethrows a stream error as a RuntimeException, which the catch below
            // logs so the service does not crash.
            dataManager.postVideoWatchDuration(dataManager.getAccessToken(), buildRequest(intent)).blockingFirst();
        } catch (RuntimeException e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * The report's body: video id and watched seconds, plus source and source id when present.
     */
    public static JsonObject buildRequest(Intent intent) {
        JsonObject body = new JsonObject();
        body.addProperty("videoId", intent.getStringExtra(PARAM_VIDEO_ID));
        // Sent as the extra's string without parsing, so "42" goes out as the JSON string "42",
        // not as a number.
        body.addProperty("duration", intent.getStringExtra(PARAM_DURATION));
        String source = intent.getStringExtra(PARAM_SOURCE);
        if (!TextUtils.isEmpty(source)) body.addProperty("source", source);
        String sourceId = intent.getStringExtra(PARAM_SOURCE_ID);
        if (!TextUtils.isEmpty(sourceId)) body.addProperty("sourceId", sourceId);
        return body;
    }
}
