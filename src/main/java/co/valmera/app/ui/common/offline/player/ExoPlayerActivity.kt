/*
 * Plays one PlaybackContent item in ExoPlayer with custom controls for speed, fullscreen, animated
 * seek buttons and back, and with playback limits. onCreate calls setUpPlayback, hideSystemUi,
 * handleIntent and loadBlockedPackages in that order; handleIntent builds the player and source,
 * binds the views and listeners, and starts the limit timer. When isStreaming is true the source
 * comes from offlineManager's download request; otherwise it is an HlsMediaSource over the HTTP
 * data source factory. A one-second timer drives watchedSeconds, the restriction dialog and count
 * updates, and releasePlayerAndFinish sends a final duration or stop update to
 * SubscriberUpdateService. When onCreate stops early, pendingReload makes a later onResume finish
 * the setup.
 */
package co.valmera.app.ui.common.offline.player

import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Rational
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.content.PlaybackContent
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.offline.download.MediaDownloadManager
import co.valmera.app.ui.common.offline.speed.SpeedMenuAdapter
import co.valmera.app.ui.common.offline.speed.SpeedOption
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment
import co.valmera.app.ui.common.utils.isDownloaded
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener
import co.valmera.app.ui.common.utils.toVisibility
import app.common.AppConstants.YesNo
import app.common.DateUtils2
import app.common.HarmfulPackageChecker
import co.valmera.app.utils.RevolveTextView
import co.valmera.stdy.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as the player's listener through onIsPlayingChanged and as the touch listener for the
 * rewind and forward buttons.
 */
class ExoPlayerActivity : BaseActivity(), Player.Listener, View.OnTouchListener {

    /**
     * Remaining allowed play time in milliseconds, taken from content.remainingDuration() and set
     * only when isStreaming is true. It is -1 when there is no content, and the timer subtracts
     * watchedSeconds from it after converting them to milliseconds.
     */
    private var contentDuration = 0L
    private var content: PlaybackContent? = null
    private var offlineManager: MediaDownloadManager? = null
    /**
     * Only the timer raises this, by one for each tick while isPlaying is true, and handleIntent
     * does not reset it.
     */
    private var watchedSeconds = 0L
    private var timerSubscription: Disposable? = null
    private var restrictionDialog: ConfirmDialogFragment? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Set in setUpPlayback to true when PARAM_TYPE is missing or -1, which is the createIntent
     * default. It selects the media source path and whether subscriber updates are sent.
     */
    private var isStreaming = true
    private var isFullscreen = false
    /**
     * Set by pausePlayback and resumePlayback and kept in step with the player by
     * onIsPlayingChanged, so buffering or end of media also clears it.
     */
    private var isPlaying = false
    /**
     * Set to true in onUserLeaveHint before entering picture-in-picture and then updated by
     * onPictureInPictureModeChanged. onPause reads it so that playback keeps running in the small
     * window.
     */
    private var inPictureInPicture = false
    /**
     * Set by onResume while isAdbEnabled() is true. The next onResume with ADB off then runs
     * setUpPlayback if needed and handleIntent, which is how the player gets built after onCreate
     * returned early.
     */
    private var pendingReload = false
    /**
     * Never below 1.0, because applyPlaybackSpeed maps slower speeds to 1.0. For example, 0.5 is
     * stored as 1.0 and 2.25 is stored as 2.25.
     */
    private var playbackSpeed = 1f
    private var speedOptions = arrayListOf<SpeedOption>()
    private var selectedSpeed: SpeedOption? = null
    /**
     * Maps a view id to whether ACTION_DOWN was seen on that view and has not yet been used up by
     * an ACTION_UP.
     */
    private var touchStates = mutableMapOf<Int, Boolean>()

    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    private var rewindButton: ImageView? = null
    private var forwardButton: ImageView? = null
    private var fullscreenButton: View? = null
    private var backButton: View? = null
    private var speedLayout: View? = null
    private var qualityLayout: View? = null
    private var titleView: TextView? = null
    private var leftTimeView: TextView? = null
    private var fullscreenView: TextView? = null
    private var speedView: TextView? = null
    private var timeBar: DefaultTimeBar? = null
    private var controller: PlayerControlView? = null
    private var speedPopup: PopupWindow? = null

    /**
     * Runs the harmful-package check. It is cancelled in releasePlayerAndFinish so a finished
     * screen shows no warning dialog.
     */
    private val scope = MainScope()

    companion object IntentLauncher {
        // The type defaults to -1, which setUpPlayback reads as isStreaming = true; any other
        // value makes it false.
        fun createIntent(context: Context, content: PlaybackContent, type: Int? = -1): Intent =
                Intent(context, ExoPlayerActivity::class.java)
                        .putExtra("PARAM_CONTENT", content)
                        .putExtra("PARAM_TYPE", type)
    }


    /**
     * Sticky immersive mode hides the status and navigation bars, and the layout flags lay content
     * out as if the bars were gone so it does not shift when they reappear briefly.
     */
    @TargetApi(19)
    private fun setImmersiveFlags() {
        window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Runs the check inside scope. On a non-empty result it logs a "recording" analytics event
     * with the joined package names, pauses playback, and shows a dialog that cannot be cancelled
     * and whose only button finishes the activity. isActive belongs to the launched coroutine, so
     * after scope.cancel() the dialog branch is skipped.
     */
    override fun onBlockedPackagesFetched(blockedPackages: ArrayList<String>) {
        with(scope){
            launch {
                HarmfulPackageChecker(this@ExoPlayerActivity).checkHarmfulPackages(blockedPackages, object : HarmfulPackageChecker.HarmfulPackageListener {
                    override fun onHarmfulPackagesFound(harmfulPackageNames: List<String>) {
                        if (isActive && harmfulPackageNames.isNotEmpty()) {
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(this@ExoPlayerActivity)
                            val logMap = Bundle()
                            logMap.putString("app_name", harmfulPackageNames.joinToString(", "))
                            firebaseAnalytics.logEvent("recording", logMap)
                            pausePlayback()
                            val builder = AlertDialog.Builder(this@ExoPlayerActivity).setTitle(R.string.warning)
                                    .setMessage(getString(R.string.please_uninstall_following_apps) + harmfulPackageNames.joinToString("\n"))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.okay) { dialogInterface, _ ->
                                        dialogInterface?.dismiss()
                                        finish()
                                    }
                            builder.show()
                        }
                        else{
                            // Reached both when the list is empty and when the coroutine has been
                            // cancelled.
                            Timber.e("No harmful Package Found!")
                        }
                    }
                })
            }
        }
    }

    /**
     * A null option returns null and changes nothing. Otherwise it sets the player's
     * PlaybackParameters, stores the speed, and shows only the first word of the label, so "1X
     * NORMAL" is shown as "1X". SpeedMenuAdapter calls it when an item is clicked.
     */
    private fun applyPlaybackSpeed(option: SpeedOption?) = option?.let {
        val params = option.speed()?.let {
            PlaybackParameters(it.toFloat())
        }
        player?.playbackParameters = params!!
        playbackSpeed = option.speed()?.takeIf { speed -> speed > 1.0f } ?: 1.0f
        speedView?.text = getString(R.string.speed, option.label()?.split(" ")?.firstOrNull())
        selectedSpeed = option
    }

    /**
     * Builds the popup but does not show it; the click handler on speedLayout shows it. It returns
     * early when speedLayout is null, so it must run after initViews. Each option becomes an item
     * with id baseId + index; with a base of 50 the seven options get ids 50 to 56.
     * SpeedMenuAdapter receives baseId and an index-to-option lookup and is the click listener of
     * every item.
     */
    private fun showSpeedMenu() {
        if (speedLayout == null) return
        val inflater = LayoutInflater.from(this)
        val popupDialog = inflater.inflate(R.layout.horizontal_popup_menu, null)
        speedPopup = PopupWindow(popupDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val baseId = randomIdBase()
        val optionClick = SpeedMenuAdapter({ speedOptions.getOrNull(it) }, ::applyPlaybackSpeed, baseId, speedPopup)
        // Clears any children the menu layout declares before the option items are added.
        popupDialog.findViewById<LinearLayout>(R.id.menu_container)?.removeAllViews()
        var defaultItem: View? = null
        speedOptions.forEachIndexed { index, it ->
            val menuItem = inflater.inflate(R.layout.menu_item_simple_tv, popupDialog.findViewById<LinearLayout>(R.id.menu_container), false)
            menuItem.id = baseId + index
            (menuItem as? TextView)?.text = it.label()
            menuItem.setOnClickListener(optionClick)
            popupDialog.findViewById<LinearLayout>(R.id.menu_container)?.addView(menuItem)
            // selectedSpeed is the 1X entry after initSpeedOptions, but it keeps the last chosen
            // option across handleIntent calls, so a rebuilt player gets that speed applied again.
            if (it == selectedSpeed) defaultItem = menuItem
        }
        // Selecting the current option applies its speed right away
        defaultItem?.performClick()
    }

    /**
     * Stops the timer so the dialog is not requested again on every tick. The dialog is shown only
     * when it exists and is not already visible. Its positive button releases the player and
     * finishes; the negative button does nothing, leaving playback paused and the timer stopped.
     */
    private fun showRestrictionDialog() {
        pausePlayback()
        timerSubscription?.dispose()
        restrictionDialog?.let {
            it.takeIf { !it.isVisible }?.run {
                setListener(object : ConfirmDialogListener {
                    override fun onPositiveClick() {
                        this@run.dismiss()
                        releasePlayerAndFinish()
                    }

                    override fun onNegativeClick() {
                    }
                })
                show(supportFragmentManager, ConfirmDialogFragment.TAG)
            }
        }

    }

    /**
     * Also resumes the rotationView, mirroring pausePlayback.
     */
    private fun resumePlayback() {
        (findViewById<RevolveTextView>(R.id.rotationView)).restart()
        player?.playWhenReady = true
        isPlaying = true
    }

    /**
     * The parameter shadows the field, and the field is written first and again in each branch.
     * Both branches give the player view MATCH_PARENT sizes, swap the icon and label, toggle the
     * action bar and window fullscreen flags, and lock the orientation. A lock that changes the
     * orientation can lead to onConfigurationChanged, which calls this method again with the
     * landscape state.
     */
    private fun setFullscreen(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
        val fullscreenIcon = controller?.findViewById<ImageView>(R.id.iv_fullscreen)
        if (this@ExoPlayerActivity.isFullscreen) {
            fullscreenIcon?.setImageDrawable(
                    ContextCompat.getDrawable(
                            this@ExoPlayerActivity,
                            R.drawable.exo_controls_fullscreen_exit
                    )
            )
            val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            supportActionBar?.hide()
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            findViewById<PlayerView>(R.id.player_view).layoutParams = params
            // Locked to landscape here; onConfigurationChanged unlocks it when the system
            // auto-rotate setting is on.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            this@ExoPlayerActivity.isFullscreen = true
            fullscreenView?.text = getString(R.string.exit_fullscreen)
        } else {
            fullscreenIcon?.setImageDrawable(
                    ContextCompat.getDrawable(
                            this@ExoPlayerActivity,
                            R.drawable.exo_controls_fullscreen_enter
                    )
            )
            val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            supportActionBar?.show()
            findViewById<PlayerView>(R.id.player_view).layoutParams = params
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            this@ExoPlayerActivity.isFullscreen = false
            fullscreenView?.text = getString(R.string.fullscreen)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    /**
     * The alpha keyframes fade the increment or decrement label in and out over 1500 ms. Forward
     * animates only when the position is before the duration; with no player, MAX_VALUE <
     * MIN_VALUE is false and nothing runs. Rewind animates only when the position is above 0; with
     * no player, MAX_VALUE > 0 is true.
     */
    private fun animateSeekIcon(view: View) {

        val alphaAnimator = ValueAnimator().apply {
            setFloatValues(0F, 0.3F, 0.7F, 1F, 1F, 0.7F, 0.3F, 0F)
            duration = 1500
        }

        if (view.id == forwardButton?.id) {
            if ((player?.currentPosition
                            ?: Long.MAX_VALUE) < (player?.duration ?: Long.MIN_VALUE)) {
                // Shows the blank icon during the rotation; createRotateAnimation puts back the
                // full icon it is given when it ends.
                forwardButton?.setImageResource(R.drawable.ic_fforward_blank)
                forwardButton?.startAnimation(createRotateAnimation(forwardButton, R.drawable.ic_fforward, toDegree = 45F))
                alphaAnimator.addUpdateListener {
                    controller?.findViewById<TextView>(R.id.tv_incr_val)?.alpha = (it.animatedValue as? Float
                            ?: 0F)
                }
                alphaAnimator.start()
            }
        } else if (view.id == rewindButton?.id && (player?.currentPosition ?: Long.MAX_VALUE) > 0) {
            rewindButton?.setImageResource(R.drawable.ic_rewind_blank)
            rewindButton?.startAnimation(createRotateAnimation(rewindButton, R.drawable.ic_rewind, toDegree = -45F))
            alphaAnimator.addUpdateListener {
                controller?.findViewById<TextView>(R.id.tv_dcr_val)?.alpha = it.animatedValue as? Float
                        ?: 0F
            }
            alphaAnimator.start()
        }
    }

    /**
     * Reads a JSON string array stored under "packages" in the "blocked_packages" preferences. A
     * null or empty value skips the check, and a parse error is only logged to Crashlytics. It is
     * called from onCreate and again on every onResume.
     */
    private fun loadBlockedPackages() {
        val message = this@ExoPlayerActivity.getSharedPreferences("blocked_packages", Context.MODE_PRIVATE).getString("packages", null)
        if (!TextUtils.isEmpty(message)) {
            try {
                val packageList = Gson().fromJson<ArrayList<String>>(message, object : TypeToken<ArrayList<String>>() {}.type)
                onBlockedPackagesFetched(packageList)
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().log(exception.message
                        ?: "Exception while parsing blocked packages in ExoPlayerActivity:184")
            }
        }
    }

    // First view id for the speed menu items
    private fun randomIdBase(): Int {
        // Math.random() is in [0, 1), so the base is between 7 and 106 inclusive.
        return (Math.random() * 100 + 7).toInt()
    }

    /**
     * Rotates from fromDegree to toDegree over duration and holds that angle. When this ends, it
     * waits delay ms, then rotates from -toDegree back to fromDegree over delay ms, then waits
     * delay ms more and sets originalIcon. For forward with the defaults, that is 0 to 45 over 200
     * ms, a 100 ms pause, -45 to 0 over 100 ms, and the icon back after another 100 ms.
     */
    private fun createRotateAnimation(view: ImageView?, originalIcon: Int, duration: Long = 200, delay: Long = 100, fromDegree: Float = 0f, toDegree: Float): Animation {
        val rotate = RotateAnimation(
                fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f
        )
        rotate.duration = duration
        rotate.fillAfter = true
        rotate.interpolator = AccelerateInterpolator()
        rotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                view?.postDelayed({
                    val rotatePrev = RotateAnimation(
                            -toDegree, fromDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f
                    )
                    rotatePrev.duration = delay
                    rotatePrev.fillAfter = true
                    rotatePrev.interpolator = AccelerateInterpolator()
                    rotatePrev.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: Animation?) {

                        }

                        override fun onAnimationEnd(p0: Animation?) {
                            view?.postDelayed({
                                view?.setImageResource(originalIcon)
                            }, delay)
                        }

                        override fun onAnimationStart(p0: Animation?) {
                        }
                    })
                    view?.startAnimation(rotatePrev)
                }, delay)
            }

            override fun onAnimationStart(p0: Animation?) {

            }
        })
        return rotate
    }

    /**
     * Seven options. Index 1, "1X NORMAL", is the default selection that showSpeedMenu clicks.
     */
    private fun initSpeedOptions() {
        speedOptions = ArrayList()
        speedOptions.add(SpeedOption(0.5f, "0.5X"))
        speedOptions.add(SpeedOption(1f, "1X NORMAL"))
        speedOptions.add(SpeedOption(1.25f, "1.25X"))
        speedOptions.add(SpeedOption(1.5f, "1.5X"))
        speedOptions.add(SpeedOption(2f, "2X"))
        speedOptions.add(SpeedOption(2.25f, "2.25X"))
        speedOptions.add(SpeedOption(2.5f, "2.5X"))
        selectedSpeed = speedOptions.getOrNull(1)
    }

    /**
     * API 19 and later use sticky immersive mode; older versions only hide the status bar.
     */
    private fun hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            setImmersiveFlags()
        } else {
            @Suppress("DEPRECATION") window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Returns without a timer unless the content is duration-limited or count-limited. count is
     * local to this call and captured by the subscriber. It rises by one per playing tick until it
     * reaches 6 and then stays there, and the count update is sent on ticks where it equals 5.
     * Calling this again disposes the old subscription first.
     */
    private fun startProgressTimer() {
        var count = 0
        if ((content?.isDurationLimited() != YesNo.YES.value && content?.isCountLimited() != YesNo.YES.value)) return
        // Ticks once a second while the activity is alive
        timerSubscription?.dispose()
        timerSubscription = Observable.timer(1L, TimeUnit.SECONDS)
                .repeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The ADB check runs on every tick and pauses playback, so turning ADB on
                    // during playback stops the video.
                    if (isAdbEnabled()) {
                        pausePlayback()
                    }
                    if (isPlaying) {
                        watchedSeconds++
                        if (count <= 5) count++
                    }
                    // For example, a contentDuration of 120000 ms and 120 watched seconds gives 0,
                    // so the dialog is requested; showRestrictionDialog then disposes this timer.
                    if (content?.isDurationLimited() == YesNo.YES.value && contentDuration - TimeUnit.SECONDS.toMillis(
                                    watchedSeconds
                            ) <= 0
                    ) {
                        showRestrictionDialog()
                    }

                    if (count == 5) {
                        if (content?.isCountLimited() == YesNo.YES.value) {
                            if (isStreaming)
                                sendCountUpdate()
                        }
                    }
                }
    }

    /**
     * Must run after initViews because it uses the control fields. Clicks on rewind and forward
     * are delivered through onTouch so the animation plays before the click. Each handleIntent
     * adds this listener to the newly built player.
     */
    private fun setupListeners() {
        player?.addListener(this)
        findViewById<PlayerView>(R.id.player_view).run {
            this.visibility = View.VISIBLE
            this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
        showSpeedMenu()
        speedLayout?.setOnClickListener {
            // Anchors the popup to the bottom with the time bar as parent, and shows the
            // controller so the controls stay up while choosing.
            speedPopup?.showAtLocation(controller?.findViewById<DefaultTimeBar>(R.id.exo_progress), Gravity.BOTTOM, 0, 0)
            controller?.show()
        }
        fullscreenButton?.setOnClickListener {
            setFullscreen(!isFullscreen)
        }

        backButton?.setOnClickListener {
            releasePlayerAndFinish()
        }

        rewindButton?.setOnTouchListener(this)
        forwardButton?.setOnTouchListener(this)

    }

    /**
     * Reads the content and picks the track-selection factory from "abr_algorithm": null or
     * "default" gives adaptive, "random" gives random, and any other value shows an error and
     * finishes before a player is built. Any previous player is released before the new one is
     * created. Then the magic suffix, download status and cache mode are pushed to the application
     * before the data source factories are made.
     */
    private fun handleIntent(intent: Intent?) {

        content = intent?.getSerializableExtra("PARAM_CONTENT") as PlaybackContent?
        if (isStreaming) {
            contentDuration = content?.remainingDuration() ?: -1L
        }
        val actionSerialized = intent?.getStringExtra("abr_algorithm")
        var abrFactory: ExoTrackSelection.Factory
        if (actionSerialized == null || "default" == actionSerialized) {
            abrFactory = AdaptiveTrackSelection.Factory()
        } else if ("random" == actionSerialized) {
            abrFactory = RandomTrackSelection.Factory()
        } else {
            showMessage(R.string.error_unrecognized_abr_algorithm)
            finish()
            return
        }

        // Setup renderer
        val preferExtensionDecoders =
                intent?.getBooleanExtra("prefer_extension_decoders", false) ?: false
        val renderersFactory =
                (application as ValmeraApplication).createRenderersFactory(
                        preferExtensionDecoders
                )

        val trackSelector = DefaultTrackSelector(this, abrFactory)
        // Frees the old player when onNewIntent or a pendingReload calls this again.
        player?.release()
        player = SimpleExoPlayer.Builder(this, renderersFactory)
                .setTrackSelector(trackSelector)
                .build()
                .apply {
                    playWhenReady = true

                }

        findViewById<PlayerView>(R.id.player_view).player = player
        (application as ValmeraApplication).setMagicSuffix(content?.magicSuffix().orEmpty())

        (application as ValmeraApplication).setDownloadStatus(if (content?.downloadStatus()?.isDownloaded() == true) 1 else 0)

        (application as ValmeraApplication).setCacheMode(content?.cacheMode() ?: 0)

        val downloadManager = (application as ValmeraApplication).createDataSourceFactory()
        var mediaSource: MediaSource? = null
        val dataSourceFactory = (application as ValmeraApplication).createHttpDataSourceFactory()
        if (isStreaming) {
            // With no download request for this URL, mediaSource stays null and the player is
            // never prepared.
            val downloadRequest = offlineManager?.getDownloadRequest(Uri.parse(content?.url()))
            downloadRequest?.let {
                mediaSource = DownloadHelper.createMediaSource(it, downloadManager)
            }
        } else {
            mediaSource =
                    HlsMediaSource.Factory(dataSourceFactory).createMediaSource((MediaItem.fromUri(Uri.parse(content?.url()))))
        }
        // Only resets the flag; the layout and orientation are not changed here.
        isFullscreen = false
        mediaSource?.let {
            player?.setMediaSource(it)
            player?.prepare()
            // Seeks to the saved position, defaulting to 0, once the player is prepared.
            player?.seekTo(content?.lastSeek() ?: 0L)
        }

        // Views are bound only after the player is attached to the PlayerView; then the listeners
        // that use them are added and the timer is started.
        initViews()

        setupListeners()

        startProgressTimer()
    }

    /**
     * Back goes through releasePlayerAndFinish so the final update is sent and the player is
     * freed.
     */
    override fun onBackPressed() {
        releasePlayerAndFinish()
    }

    /**
     * Landscape means fullscreen. setFullscreen locks the orientation, so when the system
     * auto-rotate setting is 1 the lock is lifted again to let the sensor rotate freely.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        isFullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        setFullscreen(isFullscreen)
        if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * This screen uses no ActivityComponent.
     */
    override fun getViewModel(): ActivityComponent? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings. It is set
        // before the layout is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.exoplayer_activity)

        // While isAdbEnabled() is true, no player is built here. The onResume that follows then
        // sets pendingReload, so setup runs once ADB is turned off.
        if (isAdbEnabled()) {
            showDevSettingsDialog()
            return
        }

        setUpPlayback()

        hideSystemUi()

        handleIntent(intent)

        loadBlockedPackages()

    }

    /**
     * Every destroy path releases the player, stops the timer and sends the final update.
     */
    override fun onDestroy() {
        releasePlayerAndFinish()
        super.onDestroy()
    }

    /**
     * setUpPlayback reads getIntent(), which this method does not replace, so isStreaming keeps
     * the value from the launching intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Playback continues while in picture-in-picture and pauses otherwise.
     */
    override fun onPause() {
        super.onPause()
        if (!inPictureInPicture) {
            pausePlayback()
        }
    }

    /**
     * Hides the custom controls in the small window and restores them on return.
     */
    override fun onPictureInPictureModeChanged(
            isInPictureInPictureMode: Boolean, newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        inPictureInPicture = isInPictureInPictureMode
        findViewById<PlayerView>(R.id.player_view).useController = !isInPictureInPictureMode

    }

    /** What onCreate sets up once ADB is off: the restriction dialog, the player manager, the source kind and speeds. */
    private fun setUpPlayback() {
        restrictionDialog = ConfirmDialogFragment.newInstance(
                "",
                getString(R.string.ok),
                resources.getString(R.string.video_restriction_title),
                resources.getString(R.string.video_restriction_text)
        )

        offlineManager = (application as ValmeraApplication).getPlayerManager()

        // getIntent() is read here, so a later onNewIntent does not change the source kind.
        isStreaming = intent.getIntExtra("PARAM_TYPE", -1) == -1

        initSpeedOptions()
    }

    /**
     * While ADB stays enabled, every resume pauses playback and shows the settings dialog again.
     * Once it is off, the dialog is dismissed and any deferred setup runs before playback resumes.
     * restrictionDialog is null only when onCreate returned before setUpPlayback.
     */
    override fun onResume() {
        super.onResume()
        if (isAdbEnabled()) {
            pendingReload = true
            pausePlayback()
            showDevSettingsDialog()
        } else {
            dismissDialog()
            if (pendingReload) {
                pendingReload = false
                if (restrictionDialog == null) setUpPlayback()
                handleIntent(intent)
            }
            resumePlayback()
        }
        // Rechecked on every resume so that apps installed while the screen was away are caught.
        loadBlockedPackages()
    }

    /**
     * Always pauses when the window is no longer visible, including when the picture-in-picture
     * window is closed. A duration update is sent here only for streaming, duration-limited
     * content in picture-in-picture.
     */
    override fun onStop() {
        super.onStop()
        pausePlayback()
        if (isStreaming)
            if (inPictureInPicture) {
                if (content?.isDurationLimited() == YesNo.YES.value) {
                    sendDurationUpdate()
                }
            }
    }

    /**
     * ACTION_DOWN is consumed so the matching ACTION_UP arrives. ACTION_UP after a recorded down
     * clears the state, runs the seek animation and then performClick, which runs the view's own
     * click handling. Returning true keeps the default touch handling from firing a second click.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                v?.let { touchStates[it.id] = true }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (v != null && touchStates[v.id] == true) {
                    touchStates[v.id] = false
                    animateSeekIcon(v)
                    v.performClick()
                    return true
                } else {
                    return false
                }
            }
            else -> return false
        }
    }

    /**
     * Pressing home on Android O or later, where picture-in-picture is supported, enters a 2:1
     * window. The flag is set before entering because onPause runs during the transition and must
     * not pause playback.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            val aspectRatio = Rational(2, 1)
            val params = PictureInPictureParams.Builder()
                    .setAspectRatio(aspectRatio)
                    .build()
            inPictureInPicture = true
            enterPictureInPictureMode(params)
        }
    }

    /**
     * The system can show the bars again when focus is lost, so immersive mode is reapplied when
     * focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    /**
     * Pauses first and sends the update while the player still exists, because the duration and
     * stop updates read player.currentPosition. Only after that are the timer disposed and the
     * player released. The result is set and the coroutine scope cancelled before finishing.
     */
    private fun releasePlayerAndFinish() {
        pausePlayback()
        if (isStreaming) {
            if (content?.isDurationLimited() == YesNo.YES.value) {
                sendDurationUpdate()
            } else {
                sendStopUpdate()
            }
        }
        timerSubscription?.dispose()
        player?.release()
        setResult(Activity.RESULT_OK, Intent())
        scope.cancel()
        finish()
    }

    /**
     * Looks up the controller's children by id inside the PlayerView, so it must run after the
     * PlayerView has its player. The left-time label and quality entry are hidden, and the speed
     * label starts at "1X".
     */
    private fun initViews() {
        val playerView = findViewById<PlayerView>(R.id.player_view)
        controller = playerView.findViewById(R.id.exo_controller)
        playButton = controller?.findViewById<ImageButton>(R.id.exo_play)
        pauseButton = controller?.findViewById<ImageButton>(R.id.exo_pause)
        rewindButton = controller?.findViewById<ImageView>(R.id.exo_rew)
        forwardButton = controller?.findViewById<ImageView>(R.id.exo_ffwd)
        fullscreenButton = controller?.findViewById<LinearLayout>(R.id.ll_fullscreen)
        timeBar = controller?.findViewById<DefaultTimeBar>(R.id.exo_progress)
        backButton = controller?.findViewById<ImageView>(R.id.iv_back)
        qualityLayout = controller?.findViewById<LinearLayout>(R.id.ll_quality)
        speedLayout = controller?.findViewById<LinearLayout>(R.id.ll_speed)
        titleView = controller?.findViewById<TextView>(R.id.tv_video_title)
        leftTimeView = controller?.findViewById<TextView>(R.id.tv_left_time)
        fullscreenView = controller?.findViewById(R.id.tv_fullscreen_state)
        speedView = controller?.findViewById(R.id.tv_speed)

        titleView?.text = content?.title()
        speedView?.text = getString(R.string.speed, "1X")
        controller?.findViewById<TextView>(R.id.tv_left_time)?.visibility = false.toVisibility()
        qualityLayout?.visibility = false.toVisibility()

        playerView.useController = true
    }


    /**
     * Also stops the rotationView, mirroring resumePlayback.
     */
    private fun pausePlayback() {
        (findViewById<RevolveTextView>(R.id.rotationView)).stop()
        player?.playWhenReady = false
        isPlaying = false
    }

    /**
     * PARAM_TYPE 1 marks a count update. The count sent is one less than remainingCount, with 1 as
     * the default, so 3 remaining sends 2 and missing content sends 0.
     */
    private fun sendCountUpdate() {
        val serviceIntent = Intent(this@ExoPlayerActivity, SubscriberUpdateService::class.java)
        serviceIntent.putExtra("PARAM_TYPE", 1)
        serviceIntent.putExtra("PARAM_ID", content?.id())
        serviceIntent.putExtra(
                "PARAM_TIME_STAMP",
                DateUtils2.getCurrentTimeStamp("yyyy-MM-dd\\'T\\'HH:mm:ss.SSS\\'Z\\'")
        )
        serviceIntent.putExtra("PARAM_COUNT", (content?.remainingCount() ?: 1) - 1)
        startService(serviceIntent)
    }

    /**
     * PARAM_TYPE 2 marks a duration update. The duration is the remaining milliseconds; for
     * example, 600000 minus 90 watched seconds gives 510000. PARAM_LAST_SEEK is the player
     * position, or null when there is no player.
     */
    private fun sendDurationUpdate() {
        val serviceIntent = Intent(this@ExoPlayerActivity, SubscriberUpdateService::class.java)
        serviceIntent.putExtra("PARAM_TYPE", 2)
        serviceIntent.putExtra("PARAM_ID", content?.id())
        serviceIntent.putExtra(
                "PARAM_TIME_STAMP",
                DateUtils2.getCurrentTimeStamp("yyyy-MM-dd\\'T\\'HH:mm:ss.SSS\\'Z\\'")
        )
        serviceIntent.putExtra(
                "PARAM_DURATION",
                contentDuration - TimeUnit.SECONDS.toMillis(watchedSeconds)
        )
        serviceIntent.putExtra(
                "PARAM_LAST_SEEK",
                player?.currentPosition
        )
        startService(serviceIntent)
    }

    /**
     * PARAM_TYPE 3 marks a stop update, carrying only the id, a timestamp and the last position.
     */
    private fun sendStopUpdate() {
        val serviceIntent = Intent(this@ExoPlayerActivity, SubscriberUpdateService::class.java)
        serviceIntent.putExtra("PARAM_TYPE", 3)
        serviceIntent.putExtra("PARAM_ID", content?.id())
        serviceIntent
                .putExtra(
                        "PARAM_TIME_STAMP",
                        DateUtils2.getCurrentTimeStamp("yyyy-MM-dd\\'T\\'HH:mm:ss.SSS\\'Z\\'")
                )
        serviceIntent
                .putExtra(
                        "PARAM_LAST_SEEK",
                        player?.currentPosition
                )
        startService(serviceIntent)

    }
}
