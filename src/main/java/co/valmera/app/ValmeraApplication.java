/*
 * Sets up the app process and holds process-wide state. onCreate configures push messaging,
 * optional Facebook reporting, analytics, the Dagger graph that fills the @Inject fields, the
 * environment and the image loader, and each step relies on earlier ones. Offline media uses a
 * lazily built chain: getDatabaseProvider and getDownloadCache feed the two data-source factories,
 * which initPlayerComponents passes to the DownloadManager and MediaDownloadManager. Cached media
 * is encrypted on write and decrypted on read with keys that md5 derives from native strings, and
 * cacheMode chooses among them. Notification clicks become tracking events sent through the
 * injected DataManager.
 */
package co.valmera.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import co.valmera.app.data.model.chatV2.events.SocketEventRxBus;
import co.valmera.app.data.model.dynamiccards.safetynet.SafetyNetResponse;

import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import co.valmera.app.data.DataManager;
import co.valmera.app.analytics.logging.AnalyticsLoggerProvider;
import app.main.core.data.analytics.uxcam.UxCamHelper;
import co.valmera.app.data.network.env.BuildEnvironment;
import edu.app.core.di.component.AppComponent;
import edu.app.core.di.component.DaggerAppComponent;
import edu.app.core.di.module.AppModule;
import edu.app.core.rx.bus.RxSubject;
import co.valmera.app.ui.common.info.AppInfoHolder;
import edu.app.core.ui.base.offline.download.DataRepository;
import co.valmera.app.ui.common.offline.download.MediaDownloadManager;
import app.common.AnalyticsManager;
import app.common.AppSetup;
import app.common.IntercomConfig;
import app.common.rx.SchedulerProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.pushnotification.CTPushNotificationListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSink;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.survicate.surveys.Survicate;

import io.reactivex.disposables.Disposable;
import timber.log.Timber;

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
 * download, cache and playback objects on first use. The onNotificationClickedPayloadReceived override sends a
 * notification-click tracking event.
 */
public class ValmeraApplication extends Application implements CTPushNotificationListener {

    public static final String TAG = ValmeraApplication.class.getSimpleName();
    /**
     * Set partway through onCreate, after the Facebook step. Until then it, and getInstance(), are
     * null.
     */
    public static ValmeraApplication instance;
    public static GoogleAnalytics sessionManager;
    /**
     * Set at the start of onCreate, right after super.onCreate(). getAndroidDeviceId reads it, so
     * calling that method before onCreate throws a NullPointerException.
     */
    public static Context appContext;
    public static String sessionToken = null;
    public static boolean isDebugBuild = true;
    /**
     * Filled from a string resource in onCreate and copied into each notification-click payload.
     */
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
    public AppInfoHolder chatSocketHelper;

    @Inject
    public DataRepository dataRepository;

    @Inject
    public SchedulerProvider schedulerProvider;

    @Inject
    public UxCamHelper uxCamHelper;

    @Inject
    public AnalyticsLoggerProvider analyticsLoggerProvider;

    @Inject
    public BuildEnvironment environmentConfig;

    /**
     * Static, so shared by every user of the class; in this class only setDownloadStatus writes
     * cacheTarget. cacheMode picks the read key in getFileDataSourceFactory, and its default of 2
     * falls to the new-magic branch.
     */
    public static int cacheTarget = -1;
    public static int cacheMode = 2;
    /**
     * Appended to getMagic() before hashing in getMagicHash, so changing it changes the cacheMode
     * 1 key for sources created afterwards.
     */
    public static String magicSuffix = "";
    public RequestQueue requestQueue;
    public File downloadDirectory;
    public Cache downloadCache;
    public DatabaseProvider databaseProvider;

    public String downloadUserAgent;

    public DownloadManager downloadManager;
    public MediaDownloadManager playerManager;
    public DownloadNotificationHelper notificationHelper;
    public boolean isFirstLaunch = true;
    public RxSubject eventTracker;
    public RxSubject analyticsTracker;
    public RxSubject activityTracker;
    public SocketEventRxBus chatEventBus;
    public SocketEventRxBus secondaryEventBus;
    public AppComponent appComponent;

    /**
     * Both methods resolve from the native library the static block loads. That load happens when
     * the class is initialized, before either method can be called.
     */
    public static native String getMagic();

    public static native String getNewMagic();

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // native library backing getMagic() and getNewMagic()
        System.loadLibrary("api-keys");
    }

    /**
     * Returns false, so createRenderersFactory picks extension renderer mode 0 whatever its
     * argument.
     */
    public boolean R() {
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by the rest of startup. On API 21 and later the platform loads them itself.
        MultiDex.install(this);
    }

    /**
     * Returns the static set in onCreate, or null if onCreate has not run yet.
     */
    public static synchronized ValmeraApplication getInstance() {
        return instance;
    }

    // cacheMode 0 reads plain files, 1 decrypts with the suffixed magic key, anything else with the new magic key
    public static DataSource.Factory getFileDataSourceFactory() {
        // The factory reads cacheMode each time it creates a source, not when
        // getFileDataSourceFactory is called, so setCacheMode also affects factories already
        // handed out. For example, cacheMode 1 gives an AesCipherDataSource keyed with the 32
        // UTF-8 bytes of the 32-character hex md5 of getMagic() plus magicSuffix.
        return () -> {
            switch (cacheMode) {
                case 0:
                    return new FileDataSource();
                case 1:
                    return new AesCipherDataSource(Util.getUtf8Bytes(getMagicHash()), new FileDataSource());
                default:
                    return new AesCipherDataSource(Util.getUtf8Bytes(getNewMagicHash()), new FileDataSource());
            }
        };
    }

    public static DataSink.Factory getCacheDataSourceFactory(final Cache cache) {
        return () -> {
            // CacheDataSink splits cached data into files of at most 5242880 bytes and buffers
            // writes in 20480 bytes. AesCipherDataSink then encrypts with a 10240-byte scratch
            // buffer. Writes use the new-magic key regardless of cacheMode, while reads use that
            // same key only when cacheMode is neither 0 nor 1.
            CacheDataSink cacheSink = new CacheDataSink(cache, 5242880L,
                    20480);
            return new AesCipherDataSink(Util.getUtf8Bytes(getNewMagicHash()), cacheSink,
                    new byte[10240]);
        };
    }

    @Override
    public void onCreate() {
        // CleverTap credentials and its activity lifecycle callback are set up before
        // super.onCreate() and before anything else in this method.
        CleverTapAPI.changeCredentials("YOUR_ACCOUNT_ID", "YOUR_ACCOUNT_TOKEN");
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        ValmeraApplication.appContext = this;
        
        // Facebook is set up only when an app id was stored earlier in the valmera_pref
        // preferences. With no stored id, isFacebookInitialized stays false and the SDK is not
        // initialized.
        String facebookAppId = getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).getString("PREF_KEY_CURRENT_FACEBOOK_APP_ID", null);
        if(facebookAppId != null){
            isFacebookInitialized = true;
            FacebookSdk.setApplicationId(facebookAppId);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        }

        instance = this;
        sessionManager = GoogleAnalytics.getInstance(this);
        // User agent for the HTTP sources made by createHttpDataSourceFactory. It must be set
        // before any of the media factories are created.
        downloadUserAgent = Util.getUserAgent(this, "ExoPlayerDemo");

        // The trackers and event buses are created once per process start here, and the getters
        // below return these same instances.
        eventTracker = new RxSubject();
        analyticsTracker = new RxSubject();
        chatEventBus = new SocketEventRxBus();
        secondaryEventBus = new SocketEventRxBus();
        activityTracker = new RxSubject();

        Intercom.initialize(this, IntercomConfig.getApiKey(), IntercomConfig.getAppId());

        // Builds the dependency graph and fills the @Inject fields. environmentConfig is null
        // before inject, so the Timber line and environmentConfig.initialize() below depend on
        // this call coming first.
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        appComponent.inject(this);
        orgCode = getString(co.valmera.stdy.R.string.valmera_org_code);
        Timber.i("ENV: Application" + environmentConfig);
        environmentConfig.initialize();
        AppSetup.initialize();
        initImageLoader();

        // Registers this class as the push click listener, so onNotificationClickedPayloadReceived
        // is called. When the analytics client is null, no listener is set and clicks are not
        // tracked here.
        CleverTapAPI analytics = AnalyticsManager.getInstance().getAnalyticsClient(this);
        if (analytics != null) {
            analytics.setCTPushNotificationListener(this);
        }

        Survicate.init(this);
    }

    public final void initImageLoader() {
        // Defaults for every image load. RGB_565 uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888, halving bitmap memory, and CircleBitmapDisplayer draws each image as a
        // circle.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // Three loader threads serve requests newest first (LIFO). Only one size per image URI is
        // kept in memory, and disk cache files are named by the md5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);
    }

    public void refreshPlayerState() {
        // Builds the download components on the first call, so refresh always has a non-null
        // playerManager.
        if (playerManager == null)
            initPlayerComponents();
        playerManager.refresh();
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue outlives any single
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidDeviceId() {
        return Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Tagging every request with TAG lets RequestQueue.cancelAll(TAG) cancel all of them at
        // once.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public CacheDataSource.Factory createMediaSourceFactory() {
        // DefaultDataSourceFactory sends network URIs to the HTTP factory and handles local URIs
        // itself. Downloaded data is written to the cache through the encrypting sink and read
        // back through the decrypting source. FLAG_IGNORE_CACHE_ON_ERROR makes a failed cache read
        // fall back to the upstream source for the rest of the request.
        DefaultDataSourceFactory tsListner = new DefaultDataSourceFactory(this, createHttpDataSourceFactory());
        return new CacheDataSource.Factory()
                .setCache(getDownloadCache())
                .setCacheKeyFactory(CacheKeyFactory.DEFAULT)
                .setCacheWriteDataSinkFactory(getCacheDataSourceFactory(getDownloadCache()))
                .setCacheReadDataSourceFactory(getFileDataSourceFactory())
                .setUpstreamDataSourceFactory(tsListner)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        return new DefaultHttpDataSource.Factory().setUserAgent(downloadUserAgent);
    }

    public DataSource.Factory createDataSourceFactory() {
        DefaultDataSourceFactory tsListner = new DefaultDataSourceFactory(this, createHttpDataSourceFactory());

        // Playback variant: it reads the same cache and the network, but with a null write sink,
        // streamed data is not stored in the cache.
        return new CacheDataSource.Factory()
                .setCache(getDownloadCache())
                .setUpstreamDataSourceFactory(tsListner)
                .setCacheReadDataSourceFactory(getFileDataSourceFactory())
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    public RenderersFactory createRenderersFactory(boolean preferExtensionDecoders) {
        // With R() false the mode is 0, EXTENSION_RENDERER_MODE_OFF, for either argument, so only
        // the built-in decoders are used.
        int extensionRendererMode =
                R()
                        ? (preferExtensionDecoders
                        ? 2
                        : 1)
                        : 0;
        return new DefaultRenderersFactory(this).setExtensionRendererMode(extensionRendererMode);
    }

    public final File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, and the
            // internal files directory is used instead. The result is kept, so the choice is made
            // once per process.
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Synchronized and guarded by the null check, so the managers are built once even when
     * getDownloadManager and getPlayerManager are called from different threads.
     */
    public final synchronized void initPlayerComponents() {
        if (downloadManager == null) {
            DefaultDownloadIndex actionStorage = new DefaultDownloadIndex(getDatabaseProvider());
            // Legacy action files are merged into the index before the DownloadManager is created,
            // so it starts with those downloads. Entries from "tracked_actions" are added as
            // completed, and those from "actions" are not.
            upgradeActionFile("actions", actionStorage, false);
            upgradeActionFile("tracked_actions", actionStorage, true);
            // Downloaders use the cache-writing factory and run on a fixed pool of six threads.
            downloadManager = new DownloadManager(this, actionStorage,
                    new DefaultDownloaderFactory(createMediaSourceFactory(), Executors.newFixedThreadPool(6)));
            // playerManager gets the non-writing factory but shares the same cache and
            // downloadManager.
            playerManager = new MediaDownloadManager(this, createDataSourceFactory(), downloadManager);
        }
    }

    public DownloadManager getDownloadManager() {
        initPlayerComponents();
        return downloadManager;
    }

    public DownloadNotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            // Created on first use with the "offline_download_channel" channel id and reused after
            // that.
            notificationHelper = new DownloadNotificationHelper(this, "offline_download_channel");
        }
        return notificationHelper;
    }

    public MediaDownloadManager getPlayerManager() {
        initPlayerComponents();
        return playerManager;
    }

    public final void upgradeActionFile(String fileName, DefaultDownloadIndex actionStorage, boolean addNewDownloadsAsCompleted) {
        try {
            // A missing file leaves the index unchanged. With deleteOnFailure true, the legacy
            // file is deleted even if reading it fails. The file name is resolved against
            // getDownloadDirectory, so this call also fixes that directory.
            ActionFileUpgradeUtil.upgradeAndDelete(new File(getDownloadDirectory(), fileName), null, actionStorage,
                    true, addNewDownloadsAsCompleted);
        } catch (IOException e) {
            // An IOException is only logged, and startup continues without that file's entries.
            Log.e(TAG, "Failed to upgrade action file: " + fileName, e);
        }
    }

    public synchronized Cache getDownloadCache() {
        // SimpleCache locks its folder, and a second instance on the same folder throws, so the
        // cache is built once under this method's lock and then reused. NoOpCacheEvictor removes
        // nothing, so the "downloads" folder grows until content is removed from the cache.
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
            downloadCache =
                    new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider());
        }
        return downloadCache;
    }

    public void setCacheMode(int target) {
        // An instance method writing a static field, so the new mode applies to every source
        // created afterwards, process-wide.
        cacheMode = target;
    }

    public void setDownloadStatus(int target) {
        cacheTarget = target;
    }

    public void setMagicSuffix(String magic) {
        magicSuffix = magic;
    }

    public static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // s.getBytes() uses the platform default charset, and a null s throws a
            // NullPointerException.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0..255 before formatting, and the
                // loop pads each value to two digits. For example, byte 0x0A gives "a", then "0a",
                // and byte -1 gives "ff". The 16 digest bytes give 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // NoSuchAlgorithmException is only printed here, and the method then falls through to
            // the fallback return below.
            e.printStackTrace();
        }
        return "";
    }

    public static String getMagicHash() {
        // Key for cacheMode 1: the native string with magicSuffix appended, then hashed by md5 to
        // 32 hex characters.
        return md5(getMagic() + magicSuffix);
    }

    public static String getNewMagicHash() {
        // Key used for every cache write and for reads when cacheMode is neither 0 nor 1.
        return md5(getNewMagic());
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onNotificationClickedPayloadReceived(HashMap<String, Object> payload) {
        Timber.d("Clevertap Received Click: \n" + payload);
        JsonObject builder = new JsonObject();
        JSONObject customData = new JSONObject();
        // When present, eventMetadata is parsed as a JSON string. The source field defaults to
        // "unknown" when absent; for example, {"source":"push"} gives "push" and {} gives
        // "unknown".
        String customDataString = (String) payload.get("eventMetadata");
        try {
            if (customDataString != null) {
                customData = new JSONObject(customDataString);
            }
            String source = customData.optString("source", "unknown");
            // User and org fields are put on top of the notification's own metadata, replacing any
            // keys with the same names.
            customData.put("userId", userRepository.getUserId());
            customData.put("orgId", this.getString(co.valmera.stdy.R.string.valmera_org_id));
            customData.put("orgCode", orgCode);
            customData.put("userType", userRepository.getUserType());
            builder.addProperty("index", "notifications");
            builder.addProperty("type", "clicked");
            builder.addProperty("source", source);
            builder.add("payload", new JsonParser().parse(customData.toString()));
        } catch (Exception e) {
            // A parse or JSON error is logged, and the event is still sent with whatever
            // properties the builder received before the failure.
            e.printStackTrace();
            Timber.e(e);
        }
        // The one-element array lets the lambdas, which may capture only effectively final
        // variables, dispose the subscription assigned after subscribe returns. The request runs
        // on the io scheduler, and whichever callback fires on the ui scheduler disposes it.
        final Disposable[] disposables = new Disposable[1];

        disposables[0] = userRepository.sendTrackingEvent(builder)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(res -> {
                    Timber.d("Tracking Response: ", res);
                    disposables[0].dispose();
                }, err -> {
                    Timber.e("Tracking Error: ", err);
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

    public AppInfoHolder getChatSocketHelper() {
        return chatSocketHelper;
    }

    public UxCamHelper getUxCamHelper() {
        return uxCamHelper;
    }

    public final DatabaseProvider getDatabaseProvider() {
        if (databaseProvider == null) {
            // Created lazily and shared by the download index and the download cache, so both use
            // the same database.
            databaseProvider = new ExoDatabaseProvider(this);
        }
        return databaseProvider;
    }

    public AnalyticsLoggerProvider getAnalyticsLoggerProvider() {
        return analyticsLoggerProvider;
    }

    public long getCacheSize() {
        // Returns 0 until getDownloadCache has built the cache, and it does not create one.
        return downloadCache != null ? downloadCache.getCacheSpace() : 0;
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
