/*
 * Runs one live session screen in either of two roles, chosen by the intent's student flag.
 * onCreate reads the intent, builds two WebRTC clients and an ExoPlayer, then observes the view
 * model's session, live status and call-ended data before asking it to load the session. A live
 * status of true leads into startSession, which plays the stream link for a student, or connects
 * and starts screen capture for a tutor. Menu items and call status reports run task objects in
 * lifecycleScope, and delayed work goes through mainHandler. onDestroy drops all of mainHandler's
 * pending posts and releases the player, the clients and the status-reporter registration.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.openvidu.ui.session.screensharing.ScreenCaptureService
import co.valmera.app.ui.openvidu.ui.session.viewmodel.LiveSessionViewModel
import co.valmera.app.ui.openvidu.webrtc.WebRTCClient
import co.valmera.stdy.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.material.snackbar.Snackbar
import edu.app.core.databinding.ActivityLiveSessionBinding
import kotlinx.coroutines.launch
import shared.app.base.ui.live.call.rtc.controller.CallController

/**
 * The OpenVidu live session: the tutor streams (own WebRTC connection, microphone and camera from
 * the menu, end call), a student watches the session's stream link in ExoPlayer and can take a
 * call. The session record and its state come from the server; the call steps run as the tasks
 * beside this class.
 */
class LiveSessionActivity : BaseActivity(), CallController.StatusReporter {

    /**
     * Intent extra keys: createIntent fills all five, and onCreate reads back the student flag,
     * the session id and the start delay.
     */
    companion object {
        const val PARAM_IS_STUDENT = "PARAM_IS_STUDENT"
        const val PARAM_SESSION_ID = "PARAM_SESSION_ID"
        const val PARAM_IS_FROM_NOTIFICATION = "PARAM_IS_FROM_NOTIFICATION"
        const val PARAM_START_DELAY = "PARAM_START_DELAY"
        const val PARAM_WHO_CALLED_ME = "PARAM_WHO_CALLED_ME"

        /**
         * The start delay travels as text and is parsed in onCreate. For example, "1500" becomes a
         * 1500 ms wait before the student's resume action, while a missing or non-numeric value
         * such as "soon" gives 0.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            isStudent: Boolean,
            sessionId: String,
            isFromNotification: Boolean,
            startDelay: String,
            whoCalledMe: String
        ): Intent = Intent(context, LiveSessionActivity::class.java)
            .putExtra(PARAM_IS_STUDENT, isStudent)
            .putExtra(PARAM_SESSION_ID, sessionId)
            .putExtra(PARAM_IS_FROM_NOTIFICATION, isFromNotification)
            .putExtra(PARAM_START_DELAY, startDelay)
            .putExtra(PARAM_WHO_CALLED_ME, whoCalledMe)
    }

    /**
     * The JVM accessors are renamed because the property's default getter, getViewModel(), would
     * clash with the getViewModel() override below, which returns an ActivityComponent.
     */
    @get:JvmName("getSessionViewModel")
    @set:JvmName("setSessionViewModel")
    var viewModel: LiveSessionViewModel? = null

    /**
     * Set in onCreate; showSnackbar returns without showing anything while it is null.
     */
    var binding: ActivityLiveSessionBinding? = null

    /**
     * Built in onCreate from the session id and the stored user name, or an empty name when none
     * is stored; onDestroy disconnects it.
     */
    lateinit var webRTCClient: WebRTCClient
    lateinit var webRTCClientStudentCall: WebRTCClient
    /**
     * Created in onCreate, where its playback-state listener turns the idle, ready and ended
     * states into task runs; onDestroy releases it.
     */
    lateinit var simpleExoplayer: SimpleExoPlayer

    /**
     * Runs every action passed to delayAction on the main thread; onDestroy removes whatever is
     * still pending.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /** Set while the session's stream or speaker is heard. */
    var isSpeakerOn = false
    /** Set while the tutor's WebRTC connection is up. */
    var isConnectionActive = false
    /** Set while video tracking (the student's own call) is on; playback is not resumed then. */
    var isTrackingEnabled = false
    var shareLink: String? = null
    /**
     * Milliseconds that the student's resume action waits after playback is prepared, taken from
     * the start-delay extra.
     */
    var timerDelay = 0L
    /**
     * Milliseconds handed to the tutor's timer coroutine when the session starts.
     */
    val systemUiHideDelay = 3000L

    var isStudent = false
        private set
    /**
     * Code of the snackbar last requested through showSnackbar, and -1 before any request. It is
     * updated even when no snackbar could be shown.
     */
    var snackbarCode = -1
        private set
    private var sessionId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_session)
        // Injection must come before the next line, because the view model factory and the
        // dataManager used below are supplied by it.
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, vmFactory).get(LiveSessionViewModel::class.java)

        isStudent = intent.getBooleanExtra(PARAM_IS_STUDENT, false)
        sessionId = intent.getStringExtra(PARAM_SESSION_ID) ?: ""
        timerDelay = intent.getStringExtra(PARAM_START_DELAY)?.toLongOrNull() ?: 0L
        val name = dataManager.userName ?: ""
        // Both clients are built before the empty-id check, so they exist by the time onDestroy
        // runs, even when the screen finishes early.
        webRTCClient = WebRTCClient(sessionId, name)
        webRTCClientStudentCall = WebRTCClient(sessionId, name)
        simpleExoplayer = SimpleExoPlayer.Builder(this).build()
        simpleExoplayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    // Each state runs its own task in lifecycleScope. Buffering is ignored, and a
                    // ready state marks the speaker on before the snackbar task starts.
                    Player.STATE_IDLE -> lifecycleScope.launch { PlayerStateTask(this@LiveSessionActivity).run() }
                    Player.STATE_READY -> {
                        isSpeakerOn = true
                        lifecycleScope.launch { PlayerSnackbarTask(this@LiveSessionActivity).run() }
                    }
                    Player.STATE_ENDED -> lifecycleScope.launch { PlayerNextTask(this@LiveSessionActivity).run() }
                }
            }
        })
        // Registers for call status. onDestroy clears the registration only while it still points
        // at this activity, so a newer instance's registration survives.
        CallController.instance.statusReporter = this

        // The shareLink stored here is what startSession reads for a student. A session without a
        // usable title keeps the current title.
        viewModel?.getSession()?.observe(this) { session ->
            title = session.get("title")?.takeUnless { it.isJsonNull }?.asString ?: title
            shareLink = session.get("shareLink")?.takeUnless { it.isJsonNull }?.asString
        }
        viewModel?.getLiveStatus()?.observe(this) { live ->
            if (live == true) startSession() else if (isStudent) {
                showSnackbar(getString(R.string.waiting_for_tutor), Snackbar.LENGTH_INDEFINITE, 0)
            }
        }
        viewModel?.getCallEnded()?.observe(this) { ended -> if (ended == true) finish() }
        // The observers are attached before this check, but an empty id shows an error, finishes
        // the screen and never asks the view model for the session.
        if (sessionId.isEmpty()) {
            showError(getString(R.string.error_loading_please_try_again))
            finish()
            return
        }
        viewModel?.loadSession(sessionId)
    }

    private fun startSession() {
        if (isStudent) {
            val link = shareLink
            // A student without a stream link gets an indefinite snackbar and no player. This
            // happens whether the session has not arrived yet or has no link, and the method does
            // not retry by itself.
            if (link.isNullOrEmpty()) {
                showSnackbar(getString(R.string.waiting_for_video), Snackbar.LENGTH_INDEFINITE, 0)
                return
            }
            simpleExoplayer.setMediaItem(MediaItem.fromUri(Uri.parse(link)))
            simpleExoplayer.prepare()
            // playWhenReady lets playback begin on its own once the player reaches the ready
            // state. That state also sets isSpeakerOn through the listener in onCreate.
            simpleExoplayer.playWhenReady = true
            // The action is posted to mainHandler after timerDelay ms, so even a zero delay runs
            // it on a later main-loop turn rather than inline.
            delayAction(ResumePlaybackAction(this), timerDelay)
        } else {
            webRTCClient.connect()
            isConnectionActive = true
            // The capture service is started without an action. Both the end-call item and
            // onDestroy send it the "STOP" action.
            startService(Intent(this, ScreenCaptureService::class.java))
            isSpeakerOn = true
            lifecycleScope.launch { TimerTickCoroutine(this@LiveSessionActivity, systemUiHideDelay)(this) }
            // A zero delay still posts the action, so it runs after startSession returns. The
            // video menu items invoke the same action directly instead.
            delayAction(VideoMutedStatusAction(this), 0)
        }
    }

    /**
     * Only the tutor inflates the session menu. Returning true keeps the options menu enabled for
     * students too, but it has none of these items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!isStudent) {
            menuInflater.inflate(R.menu.menu_live_session, menu)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // A missing view model reads as unmuted. Exactly one item of each mute/unmute pair is
        // shown; for students findItem returns null, so the ?. calls skip them.
        val micMuted = viewModel?.isMicMuted() == true
        val videoMuted = viewModel?.isVideoMuted() == true
        menu.findItem(R.id.action_mute_mic)?.isVisible = !micMuted
        menu.findItem(R.id.action_unmute_mic)?.isVisible = micMuted
        menu.findItem(R.id.action_mute_video)?.isVisible = !videoMuted
        menu.findItem(R.id.action_unmute_video)?.isVisible = videoMuted
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Each branch launches its work in lifecycleScope and returns true at once, before that work
     * finishes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The microphone items neither change the mute flag nor refresh the menu. Both happen
            // in reportStatus when a status with code 106 comes back.
            R.id.action_mute_mic -> lifecycleScope.launch { MenuFinishFirstCoroutine(this@LiveSessionActivity)(this) }
            R.id.action_unmute_mic -> lifecycleScope.launch { MenuFinishSecondCoroutine(this@LiveSessionActivity)(this) }
            R.id.action_mute_video -> lifecycleScope.launch {
                MenuFinishThirdCoroutine(this@LiveSessionActivity)(this)
                // The flag is stored before the status action runs and before the menu is
                // invalidated, because onPrepareOptionsMenu reads it to swap the visible video
                // item.
                viewModel?.setVideoMuted(true)
                VideoMutedStatusAction(this@LiveSessionActivity)()
                invalidateOptionsMenu()
            }
            R.id.action_unmute_video -> lifecycleScope.launch {
                MenuFinishFourthCoroutine(this@LiveSessionActivity)(this)
                viewModel?.setVideoMuted(false)
                VideoMutedStatusAction(this@LiveSessionActivity)()
                invalidateOptionsMenu()
            }
            R.id.action_end_call -> lifecycleScope.launch {
                // Teardown runs in this order: the disconnect task, the client disconnect,
                // clearing the connection flag, stopping screen capture, then the end-call task.
                // Clearing the flag keeps onDestroy from sending "STOP" a second time.
                DisconnectWebRtcTask(this@LiveSessionActivity).run()
                webRTCClient.disconnect()
                isConnectionActive = false
                startService(Intent(this@LiveSessionActivity, ScreenCaptureService::class.java).setAction("STOP"))
                EndCallTask(this@LiveSessionActivity).run()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Status from the call's steps; code 106 is the local microphone muted (true) or not. */
    override fun reportStatus(status: Boolean, code: Int, message: String) {
        // Any other code is ignored. The message task receives the status as the text "true" or
        // "false".
        if (code == 106) {
            viewModel?.setMicMuted(status)
            invalidateOptionsMenu()
            lifecycleScope.launch { MicStatusMessageTask(status.toString(), this@LiveSessionActivity).run() }
        }
    }

    fun showSnackbar(message: String, duration: Int, code: Int) {
        // Dismissing the previous snackbar first keeps only one on screen. The code is stored
        // before the binding check, so it changes even when nothing is shown.
        snackbar?.dismiss()
        snackbarCode = code
        val root = binding?.root ?: return
        snackbar = Snackbar.make(root, message, duration)
        snackbar?.show()
    }

    fun delayAction(action: () -> Unit, delay: Long) {
        // Each action is wrapped in a PostedAction together with the activity before posting, so
        // removing the handler's callbacks cancels it.
        mainHandler.postDelayed(PostedAction(action, this), delay)
    }

    fun setVideoEnabled(enabled: Boolean) {
        // Setting playWhenReady pauses or resumes the player without releasing it or dropping its
        // media item.
        simpleExoplayer.playWhenReady = enabled
    }

    /**
     * The base activity's component comes from the session view model, and is null while there is
     * no view model.
     */
    override fun getViewModel(): ActivityComponent? = viewModel?.getActivityComponent()

    override fun onDestroy() {
        // Pending posts are dropped first, so no delayed action runs after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null)
        if (CallController.instance.statusReporter === this) {
            CallController.instance.statusReporter = null
        }
        // These isInitialized checks cover an onDestroy that runs before onCreate has assigned
        // these properties.
        if (this::simpleExoplayer.isInitialized) {
            simpleExoplayer.release()
        }
        // webRTCClientStudentCall is assigned right after webRTCClient in onCreate, so checking
        // one covers both.
        if (this::webRTCClient.isInitialized) {
            webRTCClient.disconnect()
            webRTCClientStudentCall.disconnect()
        }
        // A session left without the end-call item stops its screen capture here.
        if (isConnectionActive) {
            startService(Intent(this, ScreenCaptureService::class.java).setAction("STOP"))
        }
        super.onDestroy()
    }
}
