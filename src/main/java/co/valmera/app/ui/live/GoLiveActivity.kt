/*
 * Reads the Agora connection details from the intent, checks them, and starts the engine with a
 * local video view before joining the channel. The engine helpers and the joined and hdMode state
 * come from AgoraBaseActivity. Ending goes through the presenter, whose reply finishes the screen.
 */
package co.valmera.app.ui.live

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import co.valmera.stdy.R
import core.app.main.ui.live.AnalyticsHub
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The Agora live class: joins the channel that AgoraLiveClassesActivity's response names (app id,
 * RTC token, channel, uid), shows the local video and ends the session on the server. The first
 * seconds run in low quality; once they pass without HD, the encoder is raised to HD.
 */
class GoLiveActivity : AgoraBaseActivity(), GoLiveView {

    @Inject
    lateinit var presenter: GoLivePresenter<GoLiveView>

    var liveSessionId: String? = null
        private set
    var channelName: String? = null
        private set
    var isTutor = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_live)
        // Injection has to happen before onAttach, because the presenter is an injected lateinit
        // field.
        activityComponent.inject(this)
        presenter.onAttach(this)

        val appId = intent.getStringExtra("EXTRA_APP_ID")
        val rtcToken = intent.getStringExtra("EXTRA_RTC_TOKEN") ?: ""
        channelName = intent.getStringExtra("EXTRA_CHANNEL_NAME")
        // Read through extras.get and toString, so both a numeric extra and a text extra work; a
        // Long 17 becomes "17".
        liveSessionId = intent.extras?.get("EXTRA_LIVE_SESSION_ID")?.toString()
        isTutor = intent.getBooleanExtra("EXTRA_IS_TUTOR", false)
        // An EXTRA_USER_ID of 42 or "42" gives uid 42; a missing or non-numeric value falls back
        // to the signed-in user's id.
        val uid = intent.extras?.get("EXTRA_USER_ID")?.toString()?.toIntOrNull() ?: presenter.userId
        findViewById<TextView>(R.id.tv_live_title).text = intent.getStringExtra("EXTRA_TITLE")

        // Without an app id or a channel nothing is started: the error is shown and the activity
        // finishes before the engine exists.
        if (appId.isNullOrEmpty() || channelName.isNullOrEmpty()) {
            showError(getString(R.string.error_loading_please_try_again))
            finish()
            return
        }
        initEngine(appId)
        findViewById<FrameLayout>(R.id.fl_local_video).addView(createVideoView(0, true))
        // channelName is a mutable property, so Kotlin cannot smart-cast it; the check above has
        // already ruled out null here.
        joinChannel(channelName!!, rtcToken, uid)
        findViewById<Button>(R.id.btn_end_live).setOnClickListener { endLive() }
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        joined = true
        AnalyticsHub.instance.scope.launch { DelayedAnalyticsTask(this@GoLiveActivity).run() }
    }

    /** The start delay passed still in low quality: the encoder goes to HD. */
    fun onStartDelayElapsed() {
        hdMode = true
        updateVideoEncoderConfiguration()
    }

    private fun endLive() {
        val id = liveSessionId
        // Without a session id the screen just closes. Otherwise it stays open until the server
        // confirms and onLiveEnded runs; on failure it stays open with the error shown.
        if (id.isNullOrEmpty()) {
            finish()
        } else {
            presenter.endLiveSession(id)
        }
    }

    override fun onLiveEnded() {
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
