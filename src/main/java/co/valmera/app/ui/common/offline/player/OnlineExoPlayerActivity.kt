/*
 * Plays one streamed video in an ExoPlayer view, as HLS by default or as progressive MP4, while
 * guarding the screen. The window is marked secure, playback stays paused while ADB is on, and
 * packages from a stored block list are checked on each resume. Content arrives either as a
 * serialized extra or encoded in a VIEW link. initPlayer builds the player, binds the control
 * views, wires their listeners and starts a one-second tick that counts watched seconds and
 * enforces count and duration limits. A sampling mode hides seeking and closes the screen once
 * playback passes an allowed position, returning that setting as the activity result.
 */
package co.valmera.app.ui.common.offline.player

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Base64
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.RevolveTextView
import co.valmera.stdy.R

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.common.AppConstants
import app.common.CrashLogger
import app.common.HarmfulPackageChecker
import core.app.main.ui.base.CouponHelpView
import app.shared.core.ui.base.ScreenConfig
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment
import co.valmera.app.ui.common.utils.formatDuration
import co.valmera.app.ui.common.utils.hasText
import co.valmera.app.ui.common.utils.isValid
import co.valmera.app.ui.common.utils.toVisibility
import app.shared.core.ui.common.video.player.QualityOption
import co.valmera.app.ui.common.offline.speed.SpeedMenuAdapter
import co.valmera.app.ui.common.offline.speed.SpeedOption
import app.shared.core.ui.common.video.player.VideoPresenter
import app.shared.core.ui.common.video.tracks.TrackSelectionUtils

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Serves as its own player listener, as the presenter's coupon view and as the touch listener for
 * the seek buttons. The nullable player and view fields stay null until initPlayer has run.
 */
class OnlineExoPlayerActivity : BaseActivity(), Player.Listener, CouponHelpView, View.OnTouchListener {
    /**
     * Replaced on each initPlayer call after the previous instance is released.
     */
    private var player: SimpleExoPlayer? = null
    private var fullscreen: Boolean = false
    private var inPictureInPicture = false
    /**
     * Mirrors onIsPlayingChanged, pausePlayer and resumePlayer. The one-second tick counts watched
     * seconds only while this is true.
     */
    private var playing = false
    /**
     * Set when onResume finds ADB on, so the next resume without ADB builds the player.
     */
    private var restartPending = false

    /**
     * True until the first ready state, when the quality menu is built from the track info.
     */
    private var firstReady = true
    private var presenter: VideoPresenter<CouponHelpView>? = null

    private var showDecoration = true
    private var content: ContentBaseModel? = null
    /**
     * True when content's videoMaxCount is neither null nor -1; only then is the count event sent.
     */
    private var limitedByCount = false
    private var limitedByDuration = false
    /**
     * Milliseconds of viewing allowed for this content. The tick compares it with watchedSeconds
     * converted to milliseconds.
     */
    private var availableDuration: Long = 0
    /**
     * Seconds added by the one-second tick while playing. Reset to 0 after each view event is
     * sent.
     */
    private var watchedSeconds: Long = 0

    // Sampling setup
    private var samplingEnabled = false
    /**
     * Playback position in milliseconds at which sampling closes the screen. Read from the intent
     * and returned in the activity result.
     */
    private var samplingDuration: Long = 0

    // UI references
    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    private var rewindView: ImageView? = null
    private var forwardView: ImageView? = null
    private var qualityView: View? = null
    private var fullscreenView: View? = null
    private var speedView: View? = null
    private var backView: View? = null
    private var titleView: TextView? = null
    private var speedTextView: TextView? = null
    private var fullscreenStateView: TextView? = null
    private var leftTimeView: TextView? = null
    private var timeBar: DefaultTimeBar? = null
    private var positionView: View? = null
    private var durationView: View? = null
    private var controlView: PlayerControlView? = null

    // Speed UI
    private var speedOptions = arrayListOf<SpeedOption>()
    private var selectedSpeed: SpeedOption? = null

    // Quality UI
    private var qualityOptions = arrayListOf<QualityOption>()
    private var selectedQuality: QualityOption? = null
    private var qualityLabel: String? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Speed used by the watched-seconds tick; applySpeedFromMenu keeps it at 1 or above.
     */
    private var playbackSpeed = 1f

    // Popups
    private var qualityPopup: PopupWindow? = null
    private var speedPopup: PopupWindow? = null

    private var progressDisposable: Disposable? = null
    /**
     * Cancelled on every player state change and recreated on each ready state, so only the
     * countdown for the latest ready state runs.
     */
    private var samplingTimer: PositionTimer? = null
    /**
     * Built during setup in onCreate or onResume. onResume treats a null value as a sign that this
     * setup has not run yet.
     */
    private var restrictionDialog: ConfirmDialogFragment? = null

    /**
     * Cancelled by releasePlayerAndFinish, which also cancels any package check launched in it.
     */
    private val scope: CoroutineScope = MainScope()

    // Tracks which seek buttons are currently pressed, keyed by view id
    private val pressedViews = mutableMapOf<Int, Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.exoplayer_activity)

        // With ADB enabled nothing is injected and no player is built. onResume repeats this check
        // and sets restartPending, so this setup and the player run only once ADB is off.
        if (isAdbEnabled) {
            showDevSettingsDialog()
        } else {
            injectAndAttach()
            parseIntentContent()
            // A link without a readable URL has already finished the screen, so no player is built.
            if (isFinishing) return
            // When the extra is missing, the quality and speed buttons default to shown; bindViews
            // turns them off again for sampling.
            showDecoration = intent?.getBooleanExtra("PARAM_SHOW_DECORATION", true) ?: true
            // The blank view covers the player until the first ready state hides it.
            findViewById<View>(R.id.blank_view)?.visibility = View.VISIBLE

            // Initialize dialog
            restrictionDialog = ConfirmDialogFragment.newInstance(
                "",
                getString(R.string.ok),
                resources.getString(R.string.video_restriction_title),
                resources.getString(R.string.video_restriction_text)
            )

            // The speed options must exist before initPlayer, because the listener setup there
            // builds the speed menu from them.
            initSpeedOptions()
            applyImmersiveMode()

            // Initialize player
            initPlayer(intent)
        }
    }

    /**
     * Injection supplies the presenter through setPresenter, so onAttach must follow inject or the
     * presenter is still null.
     */
    private fun injectAndAttach() {
        getActivityComponent().inject(this)
        presenter?.onAttach(this)
    }

    /**
     * For a VIEW intent, the link's path segments carry the content: index 2 is a Base64 UTF-8
     * URL, index 3 an optional name and index 4 an optional sampling position in milliseconds. The
     * parsed content is written back to the intent as PARAM_CONTENT, so initPlayer reads it the
     * same way as for a normal launch. Other actions leave the intent untouched.
     */
    private fun parseIntentContent() {
        intent?.let { intent ->
            if (Intent.ACTION_VIEW == intent.action) {
                try {
                    val paths: MutableList<String>? = intent.data?.pathSegments
                    // With fewer than three segments there is no URL segment, so the screen closes
                    // with an error.
                    if (paths != null && paths.size > 2) {
                        val content = ContentBaseModel()
                        val url = String(Base64.decode(paths[2], Base64.DEFAULT), Charset.forName("UTF-8"))
                        content.setUrl(url)
                        if (paths.size > 3) content.setName(paths[3])
                        if (paths.size > 4) {
                            // A value of 0 or less leaves sampling off. A fifth segment that is
                            // not a number throws and ends in the catch below.
                            paths[4]?.toLong()?.let {
                                if (it > 0) {
                                    intent.putExtra("PARAM_SAMPLING_DURATION", it)
                                    intent.putExtra("PARAM_SAMPLING_ENABLED", true)
                                }
                            }
                        }
                        intent.putExtra(
                            "PARAM_CONTENT", content
                        )
                    } else {
                        finishWithError()
                    }
                } catch (ex: Exception) {
                    // Bad Base64 or a non-numeric fifth segment lands here. The activity finishes,
                    // and onCreate checks for that through isFinishing.
                    CrashLogger.logException(ex)
                    finishWithError()
                }
            }
        }
    }

    /**
     * Shows the loading-error toast and closes the activity without setting a result.
     */
    private fun finishWithError() {
        showToastRes(R.string.error_loading)
        finish()
    }

    /**
     * Rebuilds the player from the new intent's PARAM_CONTENT; the VIEW-link parsing is not run
     * again here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initPlayer(intent)
    }

    /**
     * Derives the limit flags from content and starts a repeating one-second tick. Each tick
     * pauses playback if ADB is on, counts watched seconds while playing, and opens the
     * restriction dialog once the allowed milliseconds are used up. It also sends the count event
     * while the play counter equals 5.
     */
    private fun setupContentLimits() {
        // Counts ticks spent playing and stops after reaching 6. It therefore equals 5 from the
        // fifth playing tick until the sixth.
        var count = 0
        limitedByCount = (content?.videoMaxCount != null) && (content?.videoMaxCount != -1)
        limitedByDuration = content?.videoMaxDuration != null && content?.videoMaxDuration != -1L
        availableDuration = content?.videoDurationAvailable ?: 0L

        // timer plus repeat emits about once a second until disposed. Results are observed on the
        // main thread because the handler touches the player and shows dialogs.
        progressDisposable = Observable.timer(1, TimeUnit.SECONDS)
            .repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isAdbEnabled) pausePlayer()
                if (playing) {
                    // The speed is truncated to a whole number, so 1.25X and 1.5X add 1 per tick
                    // while 2.25X and 2.5X add 2.
                    watchedSeconds += playbackSpeed.toInt() * 1
                    if (count <= 5) {
                        count++
                    }
                }
                // With availableDuration 120000, the dialog opens on the tick where watchedSeconds
                // reaches 120, since 120000 minus 120000 is 0.
                if (limitedByDuration && availableDuration - TimeUnit.SECONDS.toMillis(watchedSeconds) <= 0) {
                    showRestrictionDialog()
                }
                if (count == 5 && limitedByCount) sendCountEvent()
            }
    }

    /**
     * Registers this activity for player events, shows the player view, and attaches the popup and
     * seek handlers to the views found by bindViews, so it must run after bindViews. Until the
     * first ready state builds qualityPopup, tapping the quality button only keeps the controls
     * shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // Player listener
        player?.addListener(this)
        val playerView: PlayerView = findViewById(R.id.player_view)
        playerView.visibility = View.VISIBLE
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

        buildSpeedMenu()

        qualityView?.setOnClickListener {
            // The popup is placed at the bottom of the window that holds the progress bar.
            qualityPopup?.showAtLocation(
                controlView?.findViewById<View>(R.id.exo_progress),
                Gravity.BOTTOM,
                0,
                0
            )
            // Shows the controller again and restarts its hide timeout, so the controls stay up
            // while the menu is open.
            controlView?.show()
        }
        speedView?.setOnClickListener {
            speedPopup?.showAtLocation(
                controlView?.findViewById<View>(R.id.exo_progress),
                Gravity.BOTTOM,
                0,
                0
            )
            controlView?.show()
        }
        fullscreenView?.setOnClickListener { setFullscreen(!fullscreen) }
        backView?.setOnClickListener { releasePlayerAndFinish() }

        // The seek buttons go through onTouch, which plays their animation before their click
        // runs.
        rewindView?.setOnTouchListener(this)
        forwardView?.setOnTouchListener(this)
    }

    /**
     * Inflates a horizontal popup with one row per speed option. Each row id is the random base
     * plus the option's index, and the adapter receives the same base and an optionAt lookup into
     * speedOptions. A selection calls applySpeedFromMenu.
     */
    private fun buildSpeedMenu() {
        // Without a speed button in the layout, speedPopup stays null and the speed is never
        // changed from the player's own.
        if (speedView == null) return
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.horizontal_popup_menu, null)

        val container = view.findViewById<LinearLayout>(R.id.menu_container)

        // The popup is focusable, spans the window width and has a transparent background.
        speedPopup = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // With a base of 40, the seven speed rows get ids 40 to 46.
        val base = randomIdBase()
        val adapter = SpeedMenuAdapter(
            optionAt = { pos -> speedOptions.getOrNull(pos) },
            onSelected = { selected ->
                applySpeedFromMenu(selected)
            },
            baseId = base,
            popup = speedPopup
        )

        container?.removeAllViews()
        var defaultSelectedView: View? = null

        speedOptions.forEachIndexed { index, option ->
            val row = inflater.inflate(R.layout.menu_item_simple_tv, container, false).apply {
                id = base + index
                (this as? TextView)?.text = option.label()
                setOnClickListener(adapter)
            }
            container?.addView(row)

            if (option == selectedSpeed) defaultSelectedView = row
        }

        // Clicking the row for selectedSpeed runs the same listener as a tap, so the initial speed
        // also goes through the adapter's selection path.
        defaultSelectedView?.performClick()

    }

    /**
     * Builds the quality popup from qualityOptions after the first ready state. The button shows
     * only when there are two or more qualities and decoration is on.
     */
    private fun buildQualityMenu() {
        qualityView?.visibility = (qualityOptions.size > 1 && showDecoration).toVisibility()
        qualityView?.let {
            // This return leaves the whole function, so no popup is built when decoration is off.
            if (!showDecoration) return

            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.horizontal_popup_menu, null)

            qualityPopup = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            // Rows use the same id scheme as the speed menu, and each label is the width x height
            // text from populateQualityOptions.
            val base = randomIdBase()
            val menuContainer = view.findViewById<LinearLayout>(R.id.menu_container)
            val adapter = SpeedMenuAdapter(
                optionAt = { position -> qualityOptions.getOrNull(position) },
                onSelected = { qualityOption -> applyQuality(qualityOption) },
                baseId = base,
                popup = qualityPopup
            )
            menuContainer?.removeAllViews()

            var defaultSelectedView: View? = null

            qualityOptions.forEachIndexed { i, option ->
                val row = inflater.inflate(
                    R.layout.menu_item_simple_tv,
                    view.findViewById(R.id.menu_container),
                    false
                ).apply {
                    id = base + i
                    (this as? TextView)?.text = option.label
                    setOnClickListener(adapter)
                }
                view.findViewById<LinearLayout>(R.id.menu_container)?.addView(row)
                if (option == selectedQuality) defaultSelectedView = row
            }

            // selectedQuality is still null on the first build, so no row is clicked and the track
            // selector keeps its own choice.
            defaultSelectedView?.performClick()
        }


    }

    /**
     * Switches the fullscreen icon and label, the action bar, the window flags and the forced
     * orientation between landscape fullscreen and portrait. The player view gets match-parent
     * size in both cases.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun setFullscreen(bool: Boolean) {
        fullscreen = bool
        val iconView = controlView?.findViewById<ImageView>(R.id.iv_fullscreen)
        if (fullscreen) {
            iconView?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.exo_controls_fullscreen_exit
                )
            )
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            supportActionBar?.hide()
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            findViewById<PlayerView>(R.id.player_view).layoutParams = params
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            fullscreenStateView?.text = getString(R.string.exit_fullscreen)
        } else {
            iconView?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.exo_controls_fullscreen_enter
                )
            )
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            supportActionBar?.show()
            findViewById<PlayerView>(R.id.player_view).layoutParams = params
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            fullscreenStateView?.text = getString(R.string.fullscreen)
        }
    }

    private fun applySpeedFromMenu(selected: SpeedOption?) {
        // Speeds below 1 are stored as 1 in playbackSpeed, so 0.5X counts like 1X in the
        // watched-seconds tick, while 2.25X is stored as 2.25. The first word of the label becomes
        // the speed text, for example "1X" from "1X NORMAL".
        selected?.let { opt ->
            val parameters = opt.speed()?.let { PlaybackParameters(it) }
            // The player always gets the selected speed exactly, whatever value playbackSpeed
            // keeps.
            player?.setPlaybackParameters(parameters!!)

            // Keep valid value
            playbackSpeed = (opt.speed() ?: 1f).takeIf { it > 1f } ?: 1f

            // Update UI text
            speedTextView?.text = getString(
                R.string.speed,
                opt.label()?.split(" ")?.getOrNull(0)
            )

            // Update selection
            selectedSpeed = opt
        }
    }

    private fun applyQuality(q: QualityOption?) {
        if (q == null) return

        val parametersBuilder = trackSelector?.parameters?.buildUpon()
        val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
        // qualityLabel and selectedQuality record the choice even when the selector has no track
        // info yet.
        qualityLabel = q.label

        parametersBuilder?.clearSelectionOverrides(q.rendererIndex)?.setRendererDisabled(q.rendererIndex, false)
        val trackGroups = mappedTrackInfo?.getTrackGroups(q.rendererIndex)
        if (trackGroups != null) {
            parametersBuilder?.setSelectionOverride(q.rendererIndex, trackGroups, q.override)

            if (q.override == null) {
                trackSelector?.buildUponParameters()?.clearSelectionOverride(q.rendererIndex, trackGroups)
            } else {
                // An override pins the renderer to one track group and track, so playback stays at
                // that resolution.
                trackSelector?.buildUponParameters()?.setSelectionOverride(q.rendererIndex, trackGroups, q.override)?.let { parameters ->
                    trackSelector?.setParameters(parameters)
                }
            }
        }

        // Stored so that a rebuilt quality menu clicks this row by default.
        selectedQuality = q
    }

    /**
     * Reads content from the intent, builds a fresh track selector and player, and picks the media
     * source from the format. It then seeks to the saved position and, in that order, binds the
     * views, attaches the listeners and starts the limit tick.
     */
    private fun initPlayer(intent: Intent?) {
        content = intent?.getSerializableExtra("PARAM_CONTENT") as? ContentBaseModel

        val abrAlgorithm = intent?.getStringExtra("abr_algorithm")
        // Adaptive selection is used when abr_algorithm is absent or "default", and random
        // selection for "random". Any other value closes the screen before a player is built.
        val trackSelectionFactory: ExoTrackSelection.Factory = when {
            abrAlgorithm == null || "default" == abrAlgorithm ->
                com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()

            abrAlgorithm == "random" -> {
                com.google.android.exoplayer2.trackselection.RandomTrackSelection.Factory()
            }

            else -> {
                showToastRes(R.string.error_unrecognized_abr_algorithm)
                finish()
                return
            }
        }

        // Passed to the application's renderers factory; defaults to false when the extra is
        // missing.
        val preferExtensionDecoders =
            (intent?.getBooleanExtra(
                "prefer_extension_decoders",
                false
            ) ?: false)
        val renderersFactory =
            ((application as ValmeraApplication)).createRenderersFactory(preferExtensionDecoders)

        // Initialize TrackSelector with the chosen selection factory
        trackSelector = DefaultTrackSelector(this, trackSelectionFactory)
        // A player from an earlier initPlayer call is released before it is replaced.
        player?.release()
        player = SimpleExoPlayer.Builder(this, renderersFactory)
            .setTrackSelector(trackSelector!!)
            .build()
        // Playback starts by itself as soon as the source is prepared.
        player?.setPlayWhenReady(true)
        findViewById<PlayerView>(R.id.player_view).player = player

        val mediaDataSourceFactory =
            ((application as ValmeraApplication)).createDataSourceFactory()
        val format = intent?.getStringExtra("PARAM_FORMAT")
        // Any PARAM_FORMAT other than mp4 (in any letter case), including none, is played as HLS.
        val mediaSource = when {
            format.equals("mp4", ignoreCase = true) -> {
                ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(content?.url)))
            }

            else -> HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                MediaItem.fromUri(
                    Uri.parse(content?.url)
                )
            )
        }

        // The flag resets on every build; the window and orientation change only through
        // setFullscreen.
        fullscreen = false
        player?.setMediaSource(mediaSource)
        player?.prepare()
        // Resumes from the saved position, or from the start when content has none.
        player?.seekTo(content?.lastSeek ?: 0L)

        // bindViews must come first, because setupListeners attaches its handlers to the views it
        // finds.
        bindViews()
        setupListeners()
        setupContentLimits()
    }

    /**
     * Stops playback and both timers before asking, so the tick cannot fire again while the dialog
     * is up. The dialog is shown only when it exists and is not already visible, and its OK button
     * closes the player through RestrictionDialogListener.
     */
    private fun showRestrictionDialog() {
        pausePlayer()
        progressDisposable?.dispose()
        samplingTimer?.cancel()
        if (restrictionDialog?.isVisible == false) {
            restrictionDialog?.let {
                it.setListener(RestrictionDialogListener(it, this))
                it.show(supportFragmentManager, ConfirmDialogFragment.TAG)
            }
        }
    }

    /**
     * Counts down from the current position to the media duration and reads the position every 200
     * ms. For example, position 30000 and duration 600000 give a 570000 ms countdown of about 2850
     * ticks. It starts itself on construction.
     */
    private inner class PositionTimer(
        position: Long,
        millisInFuture: Long,
    ) : CountDownTimer(millisInFuture - position, 200L) {
        init {
            start()
        }

        override fun onTick(millisUntilFinished: Long) {
            onSamplingProgress(player?.currentPosition ?: AppConstants.PLAYER_POSITION_UNKNOWN)
        }

        override fun onFinish() {}
    }

    /**
     * Ignored when the position is unknown or sampling is off. With samplingDuration 60000 and
     * position 45000, the label shows 15000 ms of free time. At 60000 or more the screen closes.
     * The time bar is disabled again on each call.
     */
    private fun onSamplingProgress(position: Long) {
        if (position == AppConstants.PLAYER_POSITION_UNKNOWN || !samplingEnabled) return
        timeBar?.isEnabled = false
        leftTimeView?.text = getString(
            R.string.free_time,
            (samplingDuration - position).formatDuration()
        )
        if (position >= samplingDuration) {
            releasePlayerAndFinish()
        }
    }

    /**
     * Reports viewing, stops both timers, releases the player and cancels the coroutine scope,
     * then returns the sampling settings with RESULT_OK. The view event is sent before release
     * because it reads the player's current position. Reached from back, the back button, the
     * restriction dialog, the end of sampling and onDestroy.
     */
    fun releasePlayerAndFinish() {
        pausePlayer()
        sendViewEvent()
        progressDisposable?.dispose()
        samplingTimer?.cancel()
        player?.release()
        scope.cancel()

        val dataIntent = Intent()
        dataIntent.putExtra("PARAM_SAMPLING_DURATION", samplingDuration)
        dataIntent.putExtra("PARAM_SAMPLING_ENABLED", samplingEnabled)
        setResult(Activity.RESULT_OK, dataIntent)
        finish()
    }

    /**
     * Public so that the harmful-apps callback can stop playback. It also stops the
     * RevolveTextView and clears playing, so the tick stops counting.
     */
    fun pausePlayer() {
        findViewById<RevolveTextView>(R.id.rotationView).stop()
        player?.setPlayWhenReady(false)
        playing = false
    }

    /**
     * Counterpart of pausePlayer, run on each resume while ADB is off.
     */
    private fun resumePlayer() {
        findViewById<RevolveTextView>(R.id.rotationView).restart()
        player?.setPlayWhenReady(true)
        playing = true
    }

    /**
     * Sends only when both the course id and the content id are valid. Under a duration limit the
     * reported length is watchedSeconds in milliseconds (90 seconds give 90000), otherwise -1.
     * watchedSeconds is reset afterwards, so a later report counts only new viewing.
     */
    private fun sendViewEvent() {
        val courseId = content?.courseId ?: AppConstants.Validity.INVALID.value
        val contentId = content?.id ?: AppConstants.Validity.INVALID.value
        if (courseId.isValid() && contentId.isValid()) {
            // An unknown player position is reported as 0.
            val position =
                if (player?.currentPosition == AppConstants.PLAYER_POSITION_UNKNOWN) 0L else player?.currentPosition ?: 0L
            val duration = if (limitedByDuration)
                TimeUnit.SECONDS.toMillis(watchedSeconds)
            else -1L
            presenter?.sendVideoStats(
                contentId.toString(),
                duration,
                -1,
                position,
                2
            )
            presenter?.sendSubscriberData(
                SubscriberData(
                    content?.courseId!!,
                    content?.id!!,
                    content?.type ?: -1,
                    AppConstants.VideoEventType.VIEW.value,
                    content?.sourceType,
                    TimeUnit.SECONDS.toMillis(watchedSeconds),
                    position,
                    !limitedByDuration
                )
            )
            watchedSeconds = 0
        }
    }

    /**
     * Reports one view count at the current position, with -1 as the length. Called from the tick
     * while the play counter equals 5 and the content is limited by count.
     */
    private fun sendCountEvent() {
        val courseId = content?.courseId ?: AppConstants.Validity.INVALID.value
        val contentId = content?.id ?: AppConstants.Validity.INVALID.value
        if (courseId.isValid() && contentId.isValid()) {
            val position =
                if (player?.currentPosition == AppConstants.PLAYER_POSITION_UNKNOWN) 0L else player?.currentPosition ?: 0L
            presenter?.sendVideoStats(
                contentId.toString(),
                -1L,
                1,
                position,
                1
            )
            presenter?.sendSubscriberData(
                SubscriberData(
                    courseId,
                    contentId,
                    content?.type ?: -1,
                    AppConstants.VideoEventType.COUNT.value,
                    content?.sourceType
                )
            )
        }
    }

    /**
     * Reads the sampling extras and looks up the control views inside the player's controller. It
     * then hides or disables seeking and decoration when sampling is on.
     */
    private fun bindViews() {
        samplingEnabled =
            intent?.getBooleanExtra("PARAM_SAMPLING_ENABLED", false) ?: false

        samplingDuration = intent?.getLongExtra("PARAM_SAMPLING_DURATION", 0L) ?: 0L

        val playerView = findViewById<PlayerView>(R.id.player_view)
        controlView = playerView.findViewById(R.id.exo_controller)
        playButton = controlView?.findViewById(R.id.exo_play)
        pauseButton = controlView?.findViewById(R.id.exo_pause)
        rewindView = controlView?.findViewById(R.id.exo_rew)
        forwardView = controlView?.findViewById(R.id.exo_ffwd)
        fullscreenView = controlView?.findViewById(R.id.ll_fullscreen)
        timeBar = controlView?.findViewById(R.id.exo_progress)
        backView = controlView?.findViewById(R.id.iv_back)
        qualityView = controlView?.findViewById(R.id.ll_quality)
        speedView = controlView?.findViewById(R.id.ll_speed)
        titleView = controlView?.findViewById(R.id.tv_video_title)
        leftTimeView = controlView?.findViewById(R.id.tv_left_time)
        fullscreenStateView = controlView?.findViewById(R.id.tv_fullscreen_state)
        speedTextView = controlView?.findViewById(R.id.tv_speed)
        positionView = controlView?.findViewById(R.id.exo_position)
        durationView = controlView?.findViewById(R.id.exo_duration)

        // Sampling always removes the quality and speed buttons, whatever PARAM_SHOW_DECORATION
        // says.
        showDecoration = showDecoration && !samplingEnabled
        titleView?.text = content?.name
        speedTextView?.text = getString(R.string.speed, "1X")

        leftTimeView?.visibility = samplingEnabled.toVisibility()
        if (samplingEnabled) {
            // Alpha 0 makes the tint of the seek icons fully transparent.
            val disabledColor: Int = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.rgb(160, 160, 160), 0)
            rewindView?.let {
                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(disabledColor))
                // Swallow clicks while sampling
                it.setOnClickListener { }
            }

            forwardView?.let {
                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(disabledColor))
                // Swallow clicks while sampling
                it.setOnClickListener { }
            }
        }


        // Sampling hides the position, the duration and the time bar, leaving the free-time label
        // as the only progress shown.
        positionView?.visibility = samplingEnabled.not().toVisibility()
        durationView?.visibility = samplingEnabled.not().toVisibility()
        timeBar?.visibility = samplingEnabled.not().toVisibility()
        findViewById<TextView>(R.id.tv_1)?.visibility = samplingEnabled.not().toVisibility()

        // buildQualityMenu later narrows this to two or more qualities.
        qualityView?.visibility = showDecoration.toVisibility()

        speedView?.visibility = showDecoration.toVisibility()

        // Each time the controller is shown or hidden, the time bar is disabled again while
        // sampling, so the controller cannot leave it enabled.
        playerView.setControllerVisibilityListener(
            PlayerControlView.VisibilityListener { visibility: Int ->
                timeBar?.isEnabled = samplingEnabled.not()
            }
        )
        playerView.useController = true
    }

    // Player listener callbacks

    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int,
    ) {
        // Any state change stops the sampling countdown; it restarts only on the ready state, from
        // the current position.
        samplingTimer?.cancel()
        // 3 = player ready state
        if (playbackState == 3) {
            // Track info for the quality options is read only on the first ready state; later
            // ready states just restart the countdown.
            if (firstReady) {
                firstReady = false
                trackSelector?.let { populateQualityOptions(it) }
                buildQualityMenu()
                findViewById<View>(R.id.blank_view)?.visibility = View.GONE
            }

            player?.let {
                samplingTimer = PositionTimer(it.currentPosition, it.duration)
            }
        }

        if (samplingEnabled) {
            timeBar?.isEnabled = false
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // A stream the server refuses (an HTTP error such as not found) closes the screen with an
        // error. Any other playback error prepares the same source again.
        if (error.type == ExoPlaybackException.TYPE_SOURCE && error.sourceException is HttpDataSource.InvalidResponseCodeException) {
            finishWithError()
            return
        }
        player?.prepare()
    }

    /**
     * Drives the tick's watched-seconds count, which therefore also stops while the player
     * buffers.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        playing = isPlaying
    }

    private fun applyImmersiveMode() {
        // API 19 and above get sticky immersive mode; older versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            hideSystemUi()
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /*
     * Pauses playback when the activity is paused, unless in picture-in-picture.
     */
    override fun onPause() {
        super.onPause()
        if (!inPictureInPicture) pausePlayer()
    }

    /**
     * Back always releases the player and returns the sampling result.
     */
    override fun onBackPressed() {
        releasePlayerAndFinish()
    }

    /**
     * Landscape means fullscreen and portrait means normal. When the system auto-rotate setting is
     * 1, the orientation forced by setFullscreen is cleared so that the sensor decides again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        setFullscreen(fullscreen)
        if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) ==
            1
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Enters picture-in-picture with a 2:1 aspect ratio when the user leaves the app. This happens
     * only on Android O and later, when the device has the feature and the presenter allows it.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        presenter?.takeIf {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                    it.isPictureInPictureEnabled()
        }?.let {
            val pictureInPictureParams = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(2, 1))
                .build()
            // Set before entering, so the onPause that follows does not pause playback.
            inPictureInPicture = true
            enterPictureInPictureMode(pictureInPictureParams)
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        inPictureInPicture = isInPictureInPictureMode
        // Controls are hidden in the small window and restored when the player returns to full
        // size.
        findViewById<PlayerView>(R.id.player_view)?.useController = !isInPictureInPictureMode
    }

    /**
     * Stopping pauses playback even in picture-in-picture. In that mode the view event is also
     * sent here.
     */
    override fun onStop() {
        super.onStop()
        pausePlayer()

        if (inPictureInPicture) {
            sendViewEvent()
        }
    }

    /**
     * With ADB on, playback stays paused, the settings dialog shows and restartPending is set.
     * Otherwise the dialog is dismissed; a pending restart runs any skipped setup, builds the
     * player, and then playback resumes. Blocked packages are checked on each resume.
     */
    override fun onResume() {
        super.onResume()
        if (isAdbEnabled) {
            restartPending = true
            pausePlayer()
            showDevSettingsDialog()
        } else {
            dismissDialog()

            if (restartPending) {
                restartPending = false
                // onCreate skipped this setup when ADB was on at launch.
                if (restrictionDialog == null) {
                    injectAndAttach()
                    parseIntentContent()
                    showDecoration = intent?.getBooleanExtra("PARAM_SHOW_DECORATION", true) ?: true
                    restrictionDialog = ConfirmDialogFragment.newInstance(
                        "",
                        getString(R.string.ok),
                        resources.getString(R.string.video_restriction_title),
                        resources.getString(R.string.video_restriction_text)
                    )
                    initSpeedOptions()
                }
                // Parsing a bad link finishes the screen, and then no player is built.
                if (!isFinishing) initPlayer(intent)
            }

            // Also runs before any player exists; the null checks then skip the player calls.
            resumePlayer()
        }
        presenter?.onViewResumed()
        loadBlockedPackages()
    }

    /**
     * Immersive mode is applied again whenever the window regains focus, for example after a
     * dialog closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyImmersiveMode()
        }
    }

    override fun getScreenConfig(): ScreenConfig? {
        return null
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Destroy also goes through releasePlayerAndFinish, so the player, the timers and the scope
     * are released even when the system ends the screen.
     */
    override fun onDestroy() {
        releasePlayerAndFinish()
        super.onDestroy()
    }

    /**
     * Hides the status and navigation bars and lays the content out beneath them. In sticky mode a
     * swipe shows the bars only briefly.
     */
    @TargetApi(19)
    private fun hideSystemUi() {
        window.getDecorView()
            .setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
    }

    /**
     * Called during the inject call in injectAndAttach to supply the presenter.
     */
    @Inject
    fun setPresenter(presenter: VideoPresenter<CouponHelpView>) {
        this.presenter = presenter
    }

    /**
     * While sampling, this returns false, so the empty click listeners of the seek buttons handle
     * the touch. Otherwise ACTION_DOWN returns true, which Android needs for the view to receive
     * the later ACTION_UP. That ACTION_UP then animates the button and performs its click once per
     * press.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        if (samplingEnabled) return false

        when (motionEvent!!.action) {
            MotionEvent.ACTION_DOWN -> {
                view?.id?.let {
                    pressedViews[it] = true
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                view?.let { v ->
                    if (pressedViews[v.id] == true) {
                        pressedViews[v.id] = false
                        animateSeekButton(v)
                        v.performClick() // Call performClick for accessibility
                        return true
                    }
                }
            }

            else -> return false
        }
        return false
    }

    override fun onBlockedPackagesFetched(blockedPackages: ArrayList<String>) {
        super.onBlockedPackagesFetched(blockedPackages)
        // Runs the package check in a coroutine of the activity's scope. The callback gets that
        // coroutine's scope, so it shows nothing once releasePlayerAndFinish has cancelled the
        // scope.
        scope.launch {
            HarmfulPackageChecker(this@OnlineExoPlayerActivity).checkHarmfulPackages(
                blockedPackages,
                HarmfulAppsCallback(this, this@OnlineExoPlayerActivity)
            )
        }
    }

    /**
     * The block list is a JSON string array stored under "packages". Missing or blank data does
     * nothing, and a parse error is only logged to Crashlytics.
     */
    private fun loadBlockedPackages() {
        val sharedPreferences =
            getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        val serializedData = sharedPreferences.getString("packages", null)
        if (serializedData.hasText()) {
            try {
                val gson = Gson()
                val listType = object : TypeToken<ArrayList<String>>() {
                }.type
                val packages: ArrayList<String> = gson.fromJson(serializedData, listType)
                onBlockedPackagesFetched(packages)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance()
                    .log(
                        e.message
                            ?: "Exception while parsing blocked packages in ExoPlayerActivity:184"
                    )
            }
        }
    }

    /**
     * Seven fixed speeds in menu order. Index 1, "1X NORMAL", is the default selection.
     */
    private fun initSpeedOptions() {
        speedOptions = arrayListOf()
        speedOptions.add(SpeedOption(0.5f, "0.5X"))
        speedOptions.add(SpeedOption(1.0f, "1X NORMAL"))
        speedOptions.add(SpeedOption(1.25f, "1.25X"))
        speedOptions.add(SpeedOption(1.5f, "1.5X"))
        speedOptions.add(SpeedOption(2.0f, "2X"))
        speedOptions.add(SpeedOption(2.25f, "2.25X"))
        speedOptions.add(SpeedOption(2.5f, "2.5X"))
        selectedSpeed = speedOptions.getOrNull(1)
    }

    /**
     * Adds one quality for each video track the renderer fully supports. Each one is labelled with
     * its width x height, such as "1280 x 720", and carries an override for its group and track
     * index.
     */
    private fun populateQualityOptions(selector: DefaultTrackSelector) {
        qualityOptions.clear()
        val ti = selector.currentMappedTrackInfo
        val rendererCount = ti?.rendererCount ?: 0
        for (r in 0 until rendererCount) {
            if (ti != null && TrackSelectionUtils.hasSelectableTracks(ti)) {
                val type = ti.getRendererType(r)
                val groups = ti.getTrackGroups(r)
                // 2 = video track type
                if (type == 2) {
                    for (g in 0 until groups.length) {
                        val fmts = groups.get(g).length
                        for (t in 0 until fmts) {
                            // 4 = format fully handled by the renderer
                            if (ti.getTrackSupport(r, g, t) == 4) {
                                val label =
                                    groups.get(g).getFormat(t).width.toString() + " x " + groups.get(g).getFormat(t).height
                                val override =
                                    DefaultTrackSelector.SelectionOverride(
                                        g,
                                        t
                                    )
                                qualityOptions.add(
                                    QualityOption(
                                        label = label,
                                        rendererIndex = r,
                                        override = override,
                                        trackType = type
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns an integer from 7 to 106, used as the first row id of a popup menu; a Math.random()
     * of 0.42 gives 49.
     */
    private fun randomIdBase() = (7 + (Math.random() * 100)).toInt()

    /**
     * Creates and configures a RotateAnimation for button interactions
     * @param view ImageView to animate
     * @param iconRes Replacement icon resource
     * @param duration Animation duration in ms (default: 200)
     * @param endDelay Delay after animation ends (default: 100)
     * @param fromDegrees Start rotation angle (default: 0)
     * @param toDegrees End rotation angle
     * @return Configured RotateAnimation instance
     */
    private fun createRotateAnimation(
        view: ImageView,
        iconRes: Int,
        duration: Long = 200L,
        endDelay: Long = 100L,
        fromDegrees: Float = 0f,
        toDegrees: Float
    ): RotateAnimation {
        return RotateAnimation(
            fromDegrees, toDegrees,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            this.duration = duration
            // fillAfter keeps the turned angle until the reverse turn starts.
            fillAfter = true
            interpolator = AccelerateInterpolator()

            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}

                // The forward turn is followed by an equal turn back. endDelay after that, the
                // icon is replaced and the animation cleared, so one press lasts 500 ms with the
                // defaults.
                override fun onAnimationEnd(animation: Animation?) {
                    // Reverse the animation
                    val reverseAnimation = RotateAnimation(
                        toDegrees, fromDegrees,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        this.duration = duration
                        fillAfter = true
                        interpolator = AccelerateInterpolator()

                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {}
                            override fun onAnimationRepeat(animation: Animation?) {}

                            override fun onAnimationEnd(animation: Animation?) {
                                // Reset view state after delay
                                view.postDelayed({
                                    view.setImageResource(iconRes)
                                    view.clearAnimation()
                                }, endDelay)
                            }
                        })
                    }
                    view.startAnimation(reverseAnimation)
                }
            })
        }
    }

    /**
     * Animates ExoPlayer seek buttons (rewind/fast-forward)
     * @param view The seek button view triggering the animation
     */
    private fun animateSeekButton(view: View) {
        val valueAnimator = ValueAnimator().apply {
            // These alpha keyframes fade the seek amount text in, hold it, and fade it out over
            // 1.5 seconds.
            setFloatValues(0f, 0.3f, 0.7f, 1f, 1f, 0.7f, 0.3f, 0f)
            duration = 1500
        }

        when {
            // Forward button animation
            forwardView?.let { fw ->
                view.id == fw.id &&
                        (player?.currentPosition ?: Long.MAX_VALUE) < (player?.duration ?: Long.MIN_VALUE)
            } ?: false -> {
                // Forward animates only while the position is below the duration. With no player,
                // the fallbacks compare Long.MAX_VALUE with Long.MIN_VALUE, which is false.
                forwardView?.let { fw ->
                    // Set blank image and start animation
                    fw.setImageResource(R.drawable.ic_fforward_blank)

                    // Rotate flickering effect
                    fw.startAnimation(
                        createRotateAnimation(
                            view = fw,
                            iconRes = R.drawable.ic_fforward,
                            toDegrees = 45f
                        )
                    )

                    // Show the fast forward value
                    valueAnimator.addUpdateListener {
                        controlView?.findViewById<TextView>(R.id.tv_incr_val)?.alpha =
                            it.animatedValue as? Float ?: 0f
                    }
                    valueAnimator.start()
                }
            }

            // Rewind button animation
            rewindView?.let { rv ->
                view.id == rv.id &&
                        (player?.currentPosition ?: Long.MAX_VALUE) > 0
            } ?: false -> {
                // Rewind animates only while the position is above 0. With no player, the
                // Long.MAX_VALUE fallback is above 0, so it still animates.
                rewindView?.let { rv ->
                    // Set blank image and start animation
                    rv.setImageResource(R.drawable.ic_rewind_blank)

                    // Rotate flickering effect
                    rv.startAnimation(
                        createRotateAnimation(
                            view = rv,
                            iconRes = R.drawable.ic_rewind,
                            toDegrees = -45f
                        )
                    )

                    // Show the rewind value
                    valueAnimator.addUpdateListener {
                        controlView?.findViewById<TextView>(R.id.tv_dcr_val)?.alpha =
                            it.animatedValue as? Float ?: 0f
                    }
                    valueAnimator.start()
                }
            }
        }
    }

    companion object {

        /**
         * Builds the launch intent with the extras that onCreate and initPlayer read. PARAM_FORMAT
         * is added only when it has text; otherwise initPlayer plays the content as HLS.
         */
        fun createIntent(
            context: Context,
            content: ContentBaseModel,
            videoType: Int? = -1,
            videoFormat: String? = null,
            showDecoration: Boolean = true
        ): Intent {
            return Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT", content)
                .putExtra("PARAM_VIDEO_TYPE", videoType)
                .putExtra("PARAM_SHOW_DECORATION", showDecoration)
                .apply {
                    if (videoFormat.hasText()) putExtra("PARAM_FORMAT", videoFormat)
                }
        }
    }
}
