package co.valmera.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;

import c.b.k.e_2;

import co.valmera.app.data.model.chatV2.events.SocketEventRxBus;
import co.valmera.app.data.model.dynamiccards.safetynet.SafetyNetResponse;

import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import edu.app.core.data.DataManager;
import co.valmera.app.analytics.logging.AnalyticsLoggerProvider;
import edu.app.core.data.analytics.uxcam.UxCamHelper;
import edu.app.core.data.config.env.BuildEnvironment;
import edu.app.core.di.component.AppComponent;
import edu.app.core.di.component.AppComponentBuilder;
import edu.app.core.di.module.AppModule;
import edu.app.core.rx.bus.RxSubject;
import edu.app.core.ui.base.info.AppInfoHolder;
import edu.app.core.ui.base.offline.download.DataRepository;
import edu.app.core.ui.base.offline.download.MediaDownloadManager;
import app.common.AnalyticsManager;
import app.common.AppSetup;
import app.common.IntercomConfig;
import edu.app.core.utils.rx.SchedulerProvider;

import f.c.b.i_2;
import f.c.b.j_2;
import f.c.b.o.o_2;
import f.e.a.a.m_2;
import f.e.a.a.z0.a;
import f.m.a.c.a3.n_2;
import f.m.a.c.a3.t;
import f.m.a.c.a3.u;
import f.m.a.c.b1;
import f.m.a.c.b3.s0;
import f.m.a.c.f2;
import f.m.a.c.u2.p_2;
import f.m.a.c.u2.q_2;
import f.m.a.c.u2.v;
import f.m.a.c.z2.i0;

import io.intercom.android.sdk.Intercom;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Application subclass that holds process-wide state in static fields. It also lazily builds the
 * download, cache and playback objects on first use. The a(HashMap) override sends a
 * notification-click tracking event.
 */
public class ValmeraApplication extends Application implements a {

    public static final String TAG = ValmeraApplication.class.getSimpleName();
    public static ValmeraApplication instance;
    public static f.m.a.f.b.a sessionManager;
    public static Context appContext;
    public static String sessionToken = null;
    public static boolean isDebugBuild = true;
    public static String orgCode = null;
    public static SMFeedbackFragment feedbackFragment = null;
    public static boolean isDownloadEnabled = true;
    public static boolean isAnalyticsEnabled = true;
    public static String defaultEventName = "APP_OPEN";
    public static boolean isPlayerEnabled = true;
    public static boolean isFacebookInitialized = false;
    public static Boolean trueValue = true;

    @Inject
    public DataManager userRepository;

    @Inject
    public AppInfoHolder courseRepository;

    @Inject
    public DataRepository dataRepository;

    @Inject
    public SchedulerProvider schedulerProvider;

    @Inject
    public UxCamHelper preferenceManager;

    @Inject
    public AnalyticsLoggerProvider downloadHelper;

    @Inject
    public BuildEnvironment environmentConfig;

    public static int cacheTarget = -1;
    public static int cacheMode = 2;
    public static String magicSuffix = "";
    public j_2 requestQueue;
    public File downloadDirectory;
    public Cache downloadCache;
    public f.m.a.c.n2.a databaseProvider;

    public String downloadUserAgent;

    public v downloadManager;
    public MediaDownloadManager playerManager;
    public i0 notificationHelper;
    public boolean isFirstLaunch = true;
    public RxSubject eventTracker;
    public RxSubject analyticsTracker;
    public RxSubject activityTracker;
    public SocketEventRxBus chatEventBus;
    public SocketEventRxBus secondaryEventBus;
    public AppComponent appComponent;

    public static native String getMagic();

    public static native String getNewMagic();

    static {
        e_2.B(true);
        // native library backing getMagic() and getNewMagic()
        System.loadLibrary("api-keys");
    }

    public boolean R() {
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        c.v.a.l(this);
    }

    public static synchronized ValmeraApplication getInstance() {
        return instance;
    }

    // cacheMode 0 reads plain files, 1 decrypts with the suffixed magic key, anything else with the new magic key
    public static n_2.a getFileDataSourceFactory() {
        return () -> {
            // cacheMode is read each time the factory creates a source, not when the factory is
            // built. A later setCacheMode therefore affects every source created after that call.
            switch (cacheMode) {
                case 0:
                    return new FileDataSource();
                case 1:
                    // The key hash is recomputed on every create call from getMagic() plus
                    // magicSuffix. setMagicSuffix must run before sources are created in mode 1,
                    // or they use the old suffix.
                    return new f.m.a.c.a3.j0.b_2(s0.h0(getMagicHash()), new FileDataSource());
                default:
                    return new f.m.a.c.a3.j0.b_2(s0.h0(getNewMagicHash()), new FileDataSource());
            }
        };
    }

    public static f.m.a.c.a3.l_2.a getCacheDataSourceFactory(final Cache cache) {
        return () -> {
            // The sink splits cached data into 5242880-byte (5 MiB) fragments and buffers writes
            // in 20480 bytes (20 KiB).
            CacheDataSink cacheSink = new CacheDataSink(cache, 5242880L,
                    20480);
            // Every sink built here uses the new magic hash, whatever cacheMode is. Each sink also
            // gets its own fresh 10240-byte (10 KiB) buffer.
            return new f.m.a.c.a3.j0.a(s0.h0(getNewMagicHash()), cacheSink,
                    new byte[10240]);
        };
    }

    @Override
    public void onCreate() {
        // These two calls run before super.onCreate(), so they cannot rely on anything set later
        // in this method.
        m_2.h("YOUR_ACCOUNT_ID", "YOUR_ACCOUNT_TOKEN");
        f.e.a.a.b_2.a(this);
        super.onCreate();
        ValmeraApplication.appContext = this;
        
        // Facebook setup only happens if an app id was saved in preferences earlier. Without one,
        // isFacebookInitialized stays false for this process.
        String facebookAppId = getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).getString("PREF_KEY_CURRENT_FACEBOOK_APP_ID", null);
        if(facebookAppId != null){
            isFacebookInitialized = true;
            f.k.e_2.F(facebookAppId);
            f.k.e_2.D(getApplicationContext());
            f.k.t.g_2.a(this);
            f.k.e_2.G(true);
        }

        // getInstance() returns null until this line has run.
        instance = this;
        sessionManager = f.m.a.f.b.a.i(this);
        // The download user agent must be set before any HTTP data source factory is created.
        downloadUserAgent = s0.g0(this, "ExoPlayerDemo");

        eventTracker = new RxSubject();
        analyticsTracker = new RxSubject();
        chatEventBus = new SocketEventRxBus();
        secondaryEventBus = new SocketEventRxBus();
        activityTracker = new RxSubject();

        Intercom.initialize(this, IntercomConfig.getApiKey(), IntercomConfig.getAppId());

        // The @Inject fields stay null until inject(this). environmentConfig below and
        // userRepository in a() depend on this order.
        appComponent = AppComponentBuilder.builder().appModule(new AppModule(this)).build();
        appComponent.inject(this);
        orgCode = getString(co.valmera.stdy.R.string.valmera_org_code);
        s.a.a.e("ENV: Application" + environmentConfig);
        environmentConfig.initialize();
        AppSetup.initialize();
        initImageLoader();

        m_2 analytics = AnalyticsManager.getInstance().getAnalyticsClient(this);
        if (analytics != null) {
            analytics.e0(this);
        }

        f.u.a.p_2.c(this);
    }

    public final void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. A 1000x1000 image takes about
        // 2 MB instead of 4 MB.
        f.p.a.b.c_2 options = new f.p.a.b.c_2.b_2()
                .t(Bitmap.Config.RGB_565)
                .v(true)
                .w(true)
                .z(new f.p.a.b.l.b_2())
                .A(f.p.a.b.j.d_2.EXACTLY_STRETCHED)
                .u();

        // Three loader threads are used. LIFO order means the most recently requested image is
        // loaded first.
        f.p.a.b.e_2 config = new f.p.a.b.e_2.b_2(this)
                .z(3)
                .v()
                .w(new f.p.a.a.a.c.c_2())
                .y(f.p.a.b.j.g_2.LIFO)
                .u(options)
                .t();

        f.p.a.b.d_2.h().i(config);
    }

    /**
     * The player manager is built on demand if it does not exist yet.
     */
    public void refreshPlayerState() {
        if (playerManager == null)
            initPlayerComponents();
        playerManager.refresh();
    }

    /**
     * Lazy creation here is not synchronized. Concurrent first calls could each build a queue.
     */
    public j_2 getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = o_2.a(getApplicationContext());
        }
        return requestQueue;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Needs appContext, which is set in onCreate. A call before that throws
        // NullPointerException.
        return Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public <T> void addToRequestQueue(i_2<T> req) {
        // Tagging every request with TAG lets the whole group be cancelled by that tag.
        req.S(TAG);
        getRequestQueue().a(req);
    }

    public f.m.a.c.a3.i0.b_2.c_2 createMediaSourceFactory() {
        t tsListner = new t(this, createHttpDataSourceFactory());
        return new f.m.a.c.a3.i0.b_2.c_2()
                .i(getDownloadCache())
                .j(f.m.a.c.a3.i0.g_2.a)
                .l(getCacheDataSourceFactory(getDownloadCache()))
                .k(getFileDataSourceFactory())
                .n(tsListner)
                .m(2);
    }

    public HttpDataSource.b_2 createHttpDataSourceFactory() {
        return new u.b_2().c(downloadUserAgent);
    }

    public n_2.a createDataSourceFactory() {
        t tsListner = new t(this, createHttpDataSourceFactory());

        return new f.m.a.c.a3.i0.b_2.c_2()
                .i(getDownloadCache())
                .n(tsListner)
                .k(getFileDataSourceFactory())
                .l(null)
                .m(2);
    }

    public f2 createRenderersFactory(boolean preferExtensionDecoders) {
        // R() always returns false, so the mode is always 0 and preferExtensionDecoders has no
        // effect.
        int extensionRendererMode =
                R()
                        ? (preferExtensionDecoders
                        ? 2
                        : 1)
                        : 0;
        return new b1(this).i(extensionRendererMode);
    }

    public final File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // External storage can be unavailable, in which case this returns null. The code then
            // falls back to internal app storage.
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Synchronized and null-checked, so the manager and player manager are built only once. The
     * old action files are imported before the manager is constructed.
     */
    public final synchronized void initPlayerComponents() {
        if (downloadManager == null) {
            p_2 actionStorage = new p_2(getDatabaseProvider());
            // Entries from "actions" keep their state. Entries from "tracked_actions" are added as
            // completed.
            upgradeActionFile("actions", actionStorage, false);
            upgradeActionFile("tracked_actions", actionStorage, true);
            downloadManager = new v(this, actionStorage,
                    new q_2(createMediaSourceFactory(), Executors.newFixedThreadPool(6)));
            playerManager = new MediaDownloadManager(this, createDataSourceFactory(), downloadManager);
        }
    }

    public v getDownloadManager() {
        initPlayerComponents();
        return downloadManager;
    }

    public i0 getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new i0(this, "offline_download_channel");
        }
        return notificationHelper;
    }

    public MediaDownloadManager getPlayerManager() {
        initPlayerComponents();
        return playerManager;
    }

    public final void upgradeActionFile(String fileName, p_2 actionStorage, boolean addNewDownloadsAsCompleted) {
        // A failed upgrade is only logged. Startup continues without those entries.
        try {
            f.m.a.c.u2.o_2.b(new File(getDownloadDirectory(), fileName), null, actionStorage,
                    true, addNewDownloadsAsCompleted);
        } catch (IOException e) {
            Log.e(TAG, "Failed to upgrade action file: " + fileName, e);
        }
    }

    /**
     * Synchronized so that only one cache object is ever built over the "downloads" directory.
     */
    public synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
            downloadCache =
                    new f.m.a.c.a3.i0.q_2(downloadContentDirectory, new f.m.a.c.a3.i0.p_2(), getDatabaseProvider());
        }
        return downloadCache;
    }

    public void setCacheMode(int target) {
        cacheMode = target;
    }

    public void setDownloadStatus(int target) {
        cacheTarget = target;
    }

    public void setMagicSuffix(String magic) {
        magicSuffix = magic;
    }

    /**
     * Returns lowercase hex of 32 characters. Bytes come from the platform default charset.
     * Returns "" if MD5 is unavailable.
     */
    public static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Single-digit values are zero-padded. Byte 0x0A gives "a", which becomes "0a", so
                // every byte adds exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMagicHash() {
        return md5(getMagic() + magicSuffix);
    }

    public static String getNewMagicHash() {
        return md5(getNewMagic());
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void a(HashMap<String, Object> payload) {
        s.a.a.a("Clevertap Received Click: \n" + payload);
        f.m.d.n_2 builder = new f.m.d.n_2();
        JSONObject customData = new JSONObject();
        // If eventMetadata is missing, an empty object is used and source becomes "unknown".
        String customDataString = (String) payload.get("eventMetadata");
        try {
            if (customDataString != null) {
                customData = new JSONObject(customDataString);
            }
            String source = customData.optString("source", "unknown");
            customData.put("userId", userRepository.getUserId());
            customData.put("orgId", this.getString(co.valmera.stdy.R.string.valmera_org_id));
            customData.put("orgCode", orgCode);
            customData.put("userType", userRepository.getUserType());
            builder.t("index", "notifications");
            builder.t("type", "clicked");
            builder.t("source", source);
            builder.q("payload", new f.m.d.o_2().c(customData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            s.a.a.c(e);
        }
        // A one-element array lets the callbacks reach the disposable, which is only assigned
        // after subscribe returns. It is disposed on both success and error.
        final j.d.a0.b_2[] disposables = new j.d.a0.b_2[1];

        disposables[0] = userRepository.sendTrackingEvent(builder)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(res -> {
                    s.a.a.a("Tracking Response: ", res);
                    disposables[0].dispose();
                }, err -> {
                    s.a.a.b("Tracking Error: ", err);
                    disposables[0].dispose();
                });


    }

    public RxSubject getEventTracker() {
        return eventTracker;
    }

    public SocketEventRxBus getSecondaryEventBus() {
        return secondaryEventBus;
    }

    public SocketEventRxBus getChatEventBus() {
        return chatEventBus;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public AppInfoHolder getCourseRepository() {
        return courseRepository;
    }

    public UxCamHelper getPreferenceManager() {
        return preferenceManager;
    }

    public final f.m.a.c.n2.a getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new f.m.a.c.n2.b_2(this);
        }
        return databaseProvider;
    }

    public AnalyticsLoggerProvider getDownloadHelper() {
        return downloadHelper;
    }

    public long getCacheSize() {
        // Returns 0 before the cache has been created. This call does not force creation.
        return downloadCache != null ? downloadCache.g() : 0;
    }

    public RxSubject getActivityTracker() {
        return activityTracker;
    }

    public RxSubject getAnalyticsTracker() {
        return analyticsTracker;
    }

    public DataRepository getDataRepository() {
        return dataRepository;
    }

    public SafetyNetResponse safetyNetResponse = null;

    public int networkType = -1;
}
