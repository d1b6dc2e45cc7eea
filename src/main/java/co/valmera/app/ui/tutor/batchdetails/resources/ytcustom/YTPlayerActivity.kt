/*
 * Plays one video in a custom YouTube player screen that is kept fullscreen and blocked from
 * screenshots. It also stops playback while developer options are on, or when the package checker
 * reports installed apps from a stored blocklist. onCreate reads the launch extras and initialises
 * the player view, optionally with HTML from DataManager. It then builds a single listener that,
 * once the player is ready, wires a FullscreenManager and cues the video; that listener is
 * attached only if the developer-options check passes. A one-second timer counts seconds while
 * isVideoPlaying is true and reveals a share bar after a threshold, and the total goes to an
 * analytics service on destroy.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.leaderboard.WhatsAppSharingContent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService
import co.valmera.stdy.R

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.analytics.Analytics
import app.common.CrashLogger
import app.common.HarmfulPackageChecker
import co.valmera.app.utils.OrgSettingsHelper
import co.valmera.app.utils.SafetyNetHelper
import app.common.ShareHelper

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.AbstractYouTubePlayerListener
import co.valmera.app.ui.common.youtube.player.utils.CueHelper
import co.valmera.app.ui.tutor.batchdetails.resources.player.FullscreenManager

import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_y_t_player.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import timber.log.Timber

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class YTPlayerActivity : BaseActivity() {
    
    @Inject
    lateinit var dataManager: DataManager


    /**
     * Main-thread coroutine scope used only for the blocked-package check; it is cancelled in
     * onDestroy, so a checker callback arriving afterwards finds isActive false and shows no
     * dialog.
     */
    private val scope = MainScope()


    companion object {
        // Extra keys shared by createIntent, readIntentExtras and the analytics intent;
        // PARAM_DURATION is written only in sendDurationAnalytics.
        private const val PARAM_VIDEO_ID = "PARAM_VIDEO_ID"
        private const val PARAM_VIDEO_RESOURCE_ID = "PARAM_VIDEO_RESOURCE_ID"
        private const val PARAM_HTML = "PARAM_HTML"
        private const val PARAM_SPEED = "PARAM_SPEED"
        private const val PARAM_SHAREABILITY_DATA = "PARAM_SHAREABILITY_DATA"
        private const val PARAM_SOURCE = "PARAM_SOURCE"
        private const val PARAM_SOURCE_ID = "PARAM_SOURCE_ID"
        private const val PARAM_DURATION = "PARAM_DURATION"
        // seconds of playback before the share bar is shown
        private const val LEADERBOARD_RELEVANCY_TIME = 180
        // Builds the launch intent; readIntentExtras later turns missing strings and flags into
        // non-null defaults.
        fun createIntent(context: Context, isHtmlBackend: Boolean, isSpeedControl: Boolean, videoId: String?, sourceId: String?, source: String?, resourceId: Int?, shareAbilityData: AppSharingData?): Intent {
            return Intent(context, YTPlayerActivity::class.java)
                .putExtra(PARAM_VIDEO_ID, videoId)
                .putExtra(PARAM_VIDEO_RESOURCE_ID, resourceId)
                .putExtra(PARAM_SOURCE_ID, sourceId)
                .putExtra(PARAM_SOURCE, source)
                .putExtra(PARAM_HTML, isHtmlBackend)
                .putExtra(PARAM_SPEED, isSpeedControl)
                .putExtra(PARAM_SHAREABILITY_DATA, shareAbilityData)
        }
    }

    private var videoId: String? = null
    private var source: String = ""
    private var sourceId: String = ""
    private var resourceId = 0
    private var playerListener: AbstractYouTubePlayerListener? = null
    private var isHtml = false
    private var isSpeedControl = false
    private var customLayout: View? = null
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Written only by the listener's onPlayStateChanged; the timer reads it to decide whether to
     * count a second, and the share handlers read it to decide whether to resume play.
     */
    private var isVideoPlaying: Boolean = false
    private var shareData: AppSharingData? = null
    /**
     * Whole seconds counted while playing; reset to 0 after being sent, so a second
     * sendDurationAnalytics call sends nothing.
     */
    private var watchedSeconds = 0
    private var timerDisposable: Disposable? = null
    /**
     * Latches true the first time the bar is revealed, so the timer shows it at most once per
     * activity instance.
     */
    private var shareBarShown = false
    private var fullscreenManager: FullscreenManager? = null
    /**
     * Set when onResume paused for the developer-options dialog; the next resume with the option
     * off re-adds the player listener before playing.
     */
    private var wasPausedForDialog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays, and it
        // is set before any content is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_y_t_player)
        // Injection must happen before the isHtml branch, which reads dataManager.
        injectDependencies()
        readIntentExtras()

        hideSystemUi()


        // The HTML backend passes markup from DataManager to the player view; otherwise initialize
        // gets null.
        if (isHtml) {
            youTubePlayerView?.initialize(dataManager.getYouTubeHtml())
        } else {
            youTubePlayerView?.initialize(null)
        }

        youTubePlayerView?.let {
            // Registering the view as a lifecycle observer lets it receive the activity's
            // lifecycle events.
            lifecycle.addObserver(it)
        }


        customLayout = youTubePlayerView?.inflateCustomLayout(R.layout.layout_custom_ytplayer)

        // Without the custom layout, the customLayout?.let in onYouTubePlayerReady yields no
        // FullscreenManager, so the screen shows an error and goes back.
        if (customLayout == null) {
            showToastRes(R.string.something_went_wrong)
            onBackPressed()
        }

        // The object also implements FullscreenManager.FullscreenListener and is passed to
        // FullscreenManager as this, so fullscreen callbacks land here too; it is created now but
        // attached only through addPlayerListener.
        playerListener = object : AbstractYouTubePlayerListener(), FullscreenManager.FullscreenListener {
            override fun onPlayStateChanged(isPlaying: Boolean) {
                isVideoPlaying = isPlaying
            }

            // Stores the ready player for the pause and play calls elsewhere, then builds a
            // FullscreenManager only when both the player view and customLayout exist.
            override fun onYouTubePlayerReady(youTubePlayer: YouTubePlayer) {
                this@YTPlayerActivity.youTubePlayer = youTubePlayer

                fullscreenManager = youTubePlayerView?.let { playerView ->
                    customLayout?.let {
                        FullscreenManager(
                            this@YTPlayerActivity,
                            it,
                            youTubePlayer,
                            playerView,
                            this, isSpeedControl
                        )
                    }
                }

                // The same manager listens to player events and to the view's fullscreen changes.
                fullscreenManager?.let {it ->
                    youTubePlayer.addListener(it)
                    youTubePlayerView?.addFullscreenListener(it)
                }


                if (ViewUtils.isNotEmpty(videoId)) {
                    // readIntentExtras never leaves videoId null, so the !! holds, and the video
                    // is cued from 0.0 seconds.
                    CueHelper.cue(youTubePlayer, lifecycle, videoId!!, 0.0f)
                }

            }
        }

        // playback stays blocked while developer options are on
        if (isAdbEnabled()) {
            showDevSettingsDialog()
            // Returning skips addPlayerListener, startTimer and the share setup. onResume, which
            // follows, sets wasPausedForDialog while the option is still on, so a later resume
            // with it off attaches the listener.
            return
        }

        // Attached only on this path, and in onResume after a dialog pause.
        addPlayerListener()

        startTimer()

        // Share buttons and the template are set up only when share data was passed; the timer
        // later reveals the bar.
        shareData?.let {
            setupShareButtons()
            updateShareBarWidth(resources.configuration.orientation)
        }


    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so turning developer options on while in the background pauses
        // playback and shows the blocking dialog on return.
        val adbEnabled = isAdbEnabled()
        if (adbEnabled) {
            wasPausedForDialog = true
            youTubePlayer?.pause()
            showDevSettingsDialog()
        } else {
            // youTubePlayer is null until the player is ready, so the play call below does nothing
            // on the first resume after creation.
            dismissDialog()


            // Re-attaches the listener only after a dialog pause, matching the early return in
            // onCreate, so it is not added again on every ordinary resume.
            if (wasPausedForDialog) {
                wasPausedForDialog = false
                addPlayerListener()
            }
            youTubePlayer?.play()
        }

        // The SafetyNet retry runs only when a stored response exists and the org settings have
        // safetyNetRetryEnabled set to true.
        ValmeraApplication.getInstance().safetyNetResponse?.let {
            OrgSettingsHelper.getInstance().getOrgSettings(dataManager)?.let { settings ->
                if (settings.safetyNetRetryEnabled != null && settings.safetyNetRetryEnabled == true) {
                    SafetyNetHelper.verify(dataManager, it.apiKey ?: "", it.nonce ?: "")
                }
            }
        }

        // Re-reads the stored blocked list on each resume and runs the harmful-package check
        // again.
        restoreBlockedPackages()
    }

    override fun showDevSettingsDialog() {
        // Built once and reused; it cannot be cancelled, and its only button opens developer
        // settings and finishes this activity.
        if (devSettingsDialog == null) {
            devSettingsDialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.alert)
                .setMessage(R.string.label_content_dialog)
                .setPositiveButton(getString(R.string.go_to_setting), { _, _ ->
                    startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
                    finish()
                })
                .create()
        }

        // Shown only when not already visible, since both onCreate and every onResume can call
        // this.
        if (devSettingsDialog?.isShowing == false) {
            devSettingsDialog?.show()
        }
    }


    private fun readIntentExtras() {
        // Missing extras fall back to an empty string, 0 or false, so later code treats these
        // fields as non-null.
        videoId = intent?.getStringExtra(PARAM_VIDEO_ID) ?: ""
        resourceId = intent?.getIntExtra(PARAM_VIDEO_RESOURCE_ID, 0) ?: 0
        source = intent?.getStringExtra(PARAM_SOURCE) ?: ""
        sourceId = intent?.getStringExtra(PARAM_SOURCE_ID) ?: ""
        isHtml = intent?.getBooleanExtra(PARAM_HTML,false) ?: false
        isSpeedControl = intent?.getBooleanExtra(PARAM_SPEED, false) ?: false
        // Stays null when no share data was passed, which disables the share bar setup and reveal.
        shareData = intent.getParcelableExtra(PARAM_SHAREABILITY_DATA)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setImmersiveMode() {
        // Sticky immersive mode hides both system bars and lets them reappear briefly on a swipe,
        // while the LAYOUT flags keep the content laid out as if the bars were hidden.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Before KitKat only the status bar is hidden; onWindowFocusChanged re-applies this whenever
     * the window regains focus.
     */
    private fun hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setImmersiveMode()
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    private fun updateShareBarWidth(orientation: Int) {
        val params = whatsAppShareBar.layoutParams
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Layout params take pixels, so in landscape the bar is a fixed 1000 pixels wide; in
            // portrait it fills its parent.
            params.width = 1000
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Reassigning layoutParams is what makes the view pick up the new width.
        whatsAppShareBar.layoutParams = params

    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        // Fullscreen follows orientation: landscape sets the manager fullscreen and the view
        // enters fullscreen. Portrait always exits. Any other orientation exits only when a
        // manager exists, and with no manager nothing changes.
        fullscreenManager?.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        if (fullscreenManager?.isFullscreen() == true) {
            youTubePlayerView?.enterFullScreen()
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            youTubePlayerView?.exitFullScreen()
        } else if (fullscreenManager != null) {
            youTubePlayerView?.exitFullScreen()
        }
        // With system auto-rotate on, any requested orientation is released so the device rotates
        // freely; with it off, the current request stays.
        val isAutoRotateOn = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        if (isAutoRotateOn) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        updateShareBarWidth(newConfig.orientation)
        super.onConfigurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    override fun onBackPressed() {
        // Back first leaves fullscreen; only a press in normal mode closes the screen, including
        // the call made from onCreate when the layout is missing.
        if (youTubePlayerView?.isFullScreen() == true) {
            youTubePlayerView?.exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Both buttons hide the bar and resume play if the video is paused. The share button's !!
     * relies on this method being called only when shareData is non-null.
     */
    private fun setupShareButtons() {
        applyShareTemplate()
        ivCloseButton.setOnClickListener {
            whatsAppShareBar.visibility = View.GONE
            if (!isVideoPlaying) youTubePlayer?.play()

        }

        llShareWhatsAppVideo.setOnClickListener {
            trackEvent("Share on video click ")
            // Width and height of 0 skip re-measuring, so the card's current measured size is
            // captured.
            val bitmap = captureView(cvContent, 0, 0)
            ShareHelper.shareContent(
                this@YTPlayerActivity,
                WhatsAppSharingContent(bitmap, shareData!!.text)
            )
            whatsAppShareBar.visibility = View.GONE
            if (!isVideoPlaying) youTubePlayer?.play()
        }
    }

    /**
     * Each template field is applied only when present, so absent fields keep the layout's own
     * values. Color strings go through Color.parseColor, which throws IllegalArgumentException for
     * a string it cannot parse.
     */
    private fun applyShareTemplate() {
        shareData?.template?.let { template ->

            shareData?.themeColor?.let {
                // The theme colour applies to the org name and footer subtitle, while titleColor
                // below covers the two titles.
                tvOrgName.setTextColor(Color.parseColor(shareData?.themeColor))
                tvFooterSubtitle.setTextColor(Color.parseColor(shareData?.themeColor))
            }

            if (template.bgImage != null) {
                Glide.with(this@YTPlayerActivity).load(template.bgImage)
                    .into(bgImage)
            }

            if (template.frontImage != null) {
                Glide.with(this@YTPlayerActivity).load(template.frontImage)
                    .into(frontImage)
            }

            if (template.logo != null) {
                Glide.with(this@YTPlayerActivity).load(template.logo)
                    .into(ivLogo)
            }
            template.titleColor?.let { color ->
                tvTitle1.setTextColor(Color.parseColor(color))
                tvTitle2.setTextColor(Color.parseColor(color))
            }

            template.title1?.let {
                tvTitle1.text = it
            }

            template.title2?.let {
                tvTitle2.text = it
            }

            template.orgName?.let {
                tvOrgName.text = it
            }

            template.footerSubtitle?.let {
                tvFooterSubtitle.text = it
            }
        }

    }

    /**
     * Draws a view into a new ARGB_8888 bitmap. With positive width and height in dp, the view is
     * measured exactly at those sizes converted to pixels; otherwise the existing measurement is
     * used. A zero measured side falls back to 420 pixels, so an unmeasured view gives a 420 by
     * 420 bitmap.
     */
    private fun captureView(view: View, width: Int, height: Int): Bitmap {
        if (width > 0 && height > 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(ShareHelper.dpToPx(width), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ShareHelper.dpToPx(height), View.MeasureSpec.EXACTLY)
            )
        }
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val resMeasuredHeight = if (view.measuredHeight > 0) view.measuredHeight else 420
        val resMeasuredWidth = if (view.measuredWidth > 0) view.measuredWidth else 420
        val bitmap = Bitmap.createBitmap(
            resMeasuredWidth, resMeasuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.background?.draw(canvas)
        view.draw(canvas)
        return bitmap
    }

    private fun startTimer() {
        // timer(1s) emits once and completes, and repeat resubscribes, giving a tick every second
        // until disposal. Ticks run on the main thread, so the counters and view changes need no
        // locking.
        timerDisposable = Observable.timer(1, TimeUnit.SECONDS)
            .repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isVideoPlaying) {
                    watchedSeconds += 1
                    Log.i("Duration Watched", (watchedSeconds).toString())
                    // The check is strictly greater than 180, so the bar appears on the tick where
                    // watchedSeconds reaches 181, and only if share data exists.
                    if (watchedSeconds > LEADERBOARD_RELEVANCY_TIME && !shareBarShown && shareData != null) {
                        shareBarShown = true
                        whatsAppShareBar.visibility = View.VISIBLE
                    }
                }
            }
    }

    private fun addPlayerListener() {
        // Adds the single listener built in onCreate; this does nothing while playerListener is
        // still null.
        playerListener?.let { youTubePlayerView?.addListener(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The watched total is sent before the timer is disposed, and the scope is cancelled last.
        sendDurationAnalytics()
        timerDisposable?.dispose()
        scope.cancel()
    }

    private fun sendDurationAnalytics() {
        // Sends only when at least one second was counted. Source and source id are added only
        // when non-empty, and the duration is sent as whole seconds in a string, so 245 seconds
        // goes as "245".
        if (watchedSeconds > 0) {
            val durationIntent = Intent(this, YoutubeAnalyticsService::class.java)
            durationIntent.putExtra(PARAM_VIDEO_ID, videoId)
            if (ViewUtils.isNotEmpty(source)) durationIntent.putExtra(PARAM_SOURCE, source)
            if (ViewUtils.isNotEmpty(sourceId)) durationIntent.putExtra(PARAM_SOURCE_ID, sourceId)
            durationIntent.putExtra(PARAM_DURATION, watchedSeconds.toString())
            startService(durationIntent)
            watchedSeconds = 0
        }
    }

    private fun trackEvent(eventName: String) {
        // Any failure while building or sending the event is logged rather than thrown, so the
        // share action still continues.
        try {
            val props: MutableMap<String?, Any?> = HashMap()
            props["ACTION"] = eventName
            props["Video ID"] = resourceId
            props["source"] = "Free Study Material"
            Analytics.track(props, this);
        } catch (e: java.lang.Exception) {
            CrashLogger.logException(e);
        }
    }


    /**
     * Runs the checker in the main scope. On a non-empty result while the coroutine is active, it
     * logs a "recording" event with the joined names, pauses the player and shows a non-cancelable
     * warning with one name per line; pressing OK finishes the activity.
     */
    override fun onBlockedPackagesFetched(blockedPackages: ArrayList<String>) {
        super.onBlockedPackagesFetched(blockedPackages)
        scope.launch {
            val harmfulPackageChecker = HarmfulPackageChecker(this@YTPlayerActivity)
            harmfulPackageChecker.checkHarmfulPackages(
                blockedPackages,
                object : HarmfulPackageChecker.HarmfulPackageListener {
                    override fun onHarmfulPackagesFound(harmfulPackageNames: List<String?>) {
                        if (isActive && harmfulPackageNames.isNotEmpty()) {
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@YTPlayerActivity)
                            val bundle = Bundle()
                            bundle.putString("app_name",harmfulPackageNames.joinToString())
                            mFirebaseAnalytics.logEvent("recording", bundle);
                            youTubePlayer?.pause()
                            AlertDialog.Builder(this@YTPlayerActivity)
                                .setTitle(R.string.warning)
                                .setMessage(
                                    getString(R.string.please_uninstall_following_apps) +
                                            harmfulPackageNames.joinToString("\n")
                                ).setCancelable(false).setPositiveButton(getString(R.string.okay)) { dialog, _ ->
                                    dialog?.dismiss()
                                    finish()
                                }.show()
                        } else Timber.e("No harmful Package Found!")
                    }
                })
        }
    }

    /**
     * Reads the list as a JSON array of strings from the "blocked_packages" preferences; a parse
     * failure is only logged to Crashlytics and the check is skipped.
     */
    private fun restoreBlockedPackages(){
        val pref = getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        val blockedPackagesListStr = pref.getString("packages", null)
        if (ViewUtils.isNotEmpty(blockedPackagesListStr)) {
            try {
                val type = object : TypeToken<ArrayList<String>>() {}.type
                val blockedPackages: ArrayList<String> = Gson().fromJson(blockedPackagesListStr, type)
                onBlockedPackagesFetched(blockedPackages)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log(e.message ?: "Exception while parsing blocked packages in ExoPlayerActivity:184")
            }
        }
    }

    private fun injectDependencies() {
        // Must run before onCreate reads dataManager.
        activityComponent.inject(this)
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }
}
