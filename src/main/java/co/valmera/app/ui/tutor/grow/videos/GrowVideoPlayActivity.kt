/*
 * Plays one video in an ExoPlayer view and, depending on the PARAM_SOURCE_SCREEN extra, offers
 * either an edit action for a template or delete, download and share actions for a saved video.
 * During onCreate the intent extras are read into the view model, and the player is then started
 * from the template's preview URL or the saved video's URL, with the template checked first.
 * Editing either opens a recipient screen directly or asks the view model for a template form, and
 * the form screen opens when the observed fetch succeeds. Sharing reuses a local copy of the video
 * when one exists; otherwise it goes through the storage permission check and a download dialog,
 * which can retry under numbered file names. The view model holds the per-name attempt counts that
 * choose those names, and the player follows the lifecycle: resumed in onResume, paused in onPause
 * and released in onDestroy.
 */
package co.valmera.app.ui.tutor.grow.videos

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider

import co.valmera.app.ViewIds
import app.analytics.AnalyticsTracker3
import co.valmera.app.data.model.grow.videos.MyVideoTemplateModel
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.databinding.ActivityGrowVideoPlayBinding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import co.valmera.app.ui.common.utils.dialogs.FileDownloadDialog
import co.valmera.app.ui.tutor.grow.videos.play.GrowVideoPlayViewModel
import co.valmera.app.ui.tutor.grow.videos.utils.FilePathHelper
import app.common.AttachmentDownloader
import co.valmera.stdy.R

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

import java.io.File
import java.util.HashMap

class GrowVideoPlayActivity : BaseActivity() {

    private lateinit var viewModel: GrowVideoPlayViewModel

    private lateinit var binding: ActivityGrowVideoPlayBinding

    /**
     * Stays null until initPlayer runs and becomes null again in onDestroy. It also stays null
     * when neither a preview URL nor a video URL is present, so every use goes through a safe
     * call.
     */
    private var player: ExoPlayer? = null

    /**
     * Both factories put the extras that readIntentExtras and setupClickListeners read back. The
     * sourceScreen value must be SOURCE_SCREEN_TEMPLATE or SOURCE_SCREEN_MY_VIDEOS, or no data is
     * stored and no options are wired.
     */
    companion object {
        fun createTemplateIntent(
            context: Context,
            videoTemplate: VideoTemplate,
            sourceScreen: String,
            categoryType: String
        ): Intent {
            // The category type is later read for the edit screens and for the edit click's
            // analytics event.
            return Intent(context, GrowVideoPlayActivity::class.java).apply {
                putExtra("PARAM_VIDEO_TEMPLATE_DATA", videoTemplate)
                putExtra("PARAM_SOURCE_SCREEN", sourceScreen)
                putExtra("PARAM_CATEGORY_TYPE", categoryType)
            }
        }

        /**
         * No PARAM_CATEGORY_TYPE extra is put here. My-video analytics take the category from the
         * saved video's own categoryType instead.
         */
        fun createMyVideoIntent(
            context: Context,
            myVideoData: MyVideoTemplateModel,
            sourceScreen: String
        ): Intent {
            return Intent(context, GrowVideoPlayActivity::class.java).apply {
                putExtra("PARAM_MY_VIDEO_DATA", myVideoData)
                putExtra("PARAM_SOURCE_SCREEN", sourceScreen)
            }
        }
    }

    fun initViewModel() {
        activityComponent.inject(this)
        // The view model must exist before readIntentExtras stores the parcelled data in it and
        // before onCreate reads that data back to pick a URL.
        viewModel = ViewModelProvider(this, vmFactory)[GrowVideoPlayViewModel::class.java]
    }

    fun setupToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // The title is blanked after setSupportActionBar, so the bar shows only the back arrow.
        binding.toolbar.title = ""
    }

    fun setupActions() {
        setupClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGrowVideoPlayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Order matters: readIntentExtras needs the view model, and the URL choice below needs the
        // data that readIntentExtras stored.
        initViewModel()
        setupToolbar()
        setupActions()
        readIntentExtras()

        // readIntentExtras stores at most one of these two, chosen by the source screen. If the
        // chosen URL is null, no player is built and nothing plays.
        val template = viewModel.getVideoTemplate()
        val videoData = viewModel.getMyVideoData()
        if (template != null) {
            template.previewURL?.let { previewUrl ->
                initPlayer(previewUrl)
            }
        } else if (videoData != null) {
            videoData.videoUrl?.let { videoUrl ->
                initPlayer(videoUrl)
            }
        }

        // Registered once here, so a later edit click's fetchTemplateForm result is handled in
        // observeTemplateState.
        observeTemplateState()
    }

    /**
     * Only the two known source-screen values store anything, and a missing or other value leaves
     * both view model fields untouched. A known source screen without its data extra stores null.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("PARAM_SOURCE_SCREEN") &&
            intent.getStringExtra("PARAM_SOURCE_SCREEN")?.equals("SOURCE_SCREEN_TEMPLATE") == true
        ) {

            val templateData = if (intent.hasExtra("PARAM_VIDEO_TEMPLATE_DATA")) {
                intent.getParcelableExtra<VideoTemplate>("PARAM_VIDEO_TEMPLATE_DATA")
            } else null

            viewModel.setVideoTemplate(templateData)

        } else if (intent.hasExtra("PARAM_SOURCE_SCREEN") &&
            intent.getStringExtra("PARAM_SOURCE_SCREEN")?.equals("SOURCE_SCREEN_MY_VIDEOS") == true
        ) {

            val myVideoData = if (intent.hasExtra("PARAM_MY_VIDEO_DATA")) {
                intent.getParcelableExtra<MyVideoTemplateModel>("PARAM_MY_VIDEO_DATA")
            } else null

            viewModel.setMyVideoData(myVideoData)
        }
    }

    private fun setupClickListeners() {
        // Only the option set for the source screen is shown and wired. For any other value no
        // listener is attached and the layout keeps its inflated visibility.
        val sourceScreen = if (intent.hasExtra("PARAM_SOURCE_SCREEN")) {
            intent.getStringExtra("PARAM_SOURCE_SCREEN")
        } else null

        when (sourceScreen) {
            "SOURCE_SCREEN_TEMPLATE" -> {
                showTemplateOptions()
                binding.editVideo.setOnClickListener(::onEditClick)
            }
            "SOURCE_SCREEN_MY_VIDEOS" -> {
                showMyVideoOptions()

                binding.delete.root.setOnClickListener(::onDeleteClick)
                binding.download.root.setOnClickListener(::onDownloadClick)
                binding.whatsappShare.root.setOnClickListener(::onWhatsappShareClick)
                binding.share.root.setOnClickListener(::onShareClick)
            }
        }
    }

    private fun showTemplateOptions() {
        binding.optionsLayout.visibility = View.GONE
        binding.editVideo.visibility = View.VISIBLE
    }

    /**
     * Each option item is filled with its label and a white or green icon. The click listeners are
     * attached separately in setupClickListeners.
     */
    private fun showMyVideoOptions() {
        binding.optionsLayout.visibility = View.VISIBLE
        binding.editVideo.visibility = View.GONE

        setupOptionItem(
            resources.getString(R.string.whatsapp_option),
            binding.whatsappShare.root,
            R.drawable.ic_whatsapp_green
        )

        setupOptionItem(
            resources.getString(R.string.share),
            findViewById<View>(ViewIds.share),
            R.drawable.ic_white_share_icon
        )

        setupOptionItem(
            resources.getString(R.string.download_option),
            binding.download.root,
            R.drawable.ic_download_white
        )

        setupOptionItem(
            resources.getString(R.string.delete),
            binding.delete.root,
            R.drawable.ic_chat_delete_new_white
        )
    }

    /**
     * itemView must contain children with the ids item_text and icon, because both lookups are
     * used without a null check.
     */
    private fun setupOptionItem(title: String, itemView: View, iconRes: Int) {
        itemView.findViewById<TextView>(R.id.item_text).text = title
        itemView.findViewById<ImageView>(R.id.icon).setImageDrawable(
            ResourcesCompat.getDrawable(resources, iconRes, null)
        )
    }

    private fun onDeleteClick(view: View) {
        showDeleteConfirmation()
        // The event is only logged when the saved video has a categoryType (see trackEvent).
        trackEvent("Delete video click")
    }

    private fun onDownloadClick(view: View) {
        // shouldShare is null here, so a finished download only shows the downloaded message and
        // starts no share.
        checkPermissionAndShare(null, viewModel.getMyVideoData()?.shareText)
        trackEvent("Download video click")
    }

    private fun onWhatsappShareClick(view: View) {
        // true pins the share intent to one app package, while false in onShareClick leaves the
        // choice of target app to the system.
        downloadAndShare(true, viewModel.getMyVideoData()?.shareText)
        trackEvent("Whatsapp share")
    }

    private fun onShareClick(view: View) {
        downloadAndShare(false, viewModel.getMyVideoData()?.shareText)
        trackEvent("SHARE_NOW_CLICK")
    }

    private fun onEditClick(view: View) {
        // Disabled views are ignored. Clickability is toggled in observeTemplateState while a form
        // fetch runs.
        if (!view.isEnabled) return

        // For course and batch screens, nothing is opened when the template id is null.
        when (viewModel.getVideoTemplate()?.templateFormScreen) {
            "courseScreen" -> {
                viewModel.getVideoTemplate()?.templateId?.let { templateId ->
                    startActivity(
                        RecipientDetailsActivity.createIntent(
                            this,
                            templateId,
                            "course",
                            intent.getStringExtra("PARAM_CATEGORY_TYPE")
                        )
                    )
                }
            }
            "batchScreen" -> {
                viewModel.getVideoTemplate()?.templateId?.let { templateId ->
                    startActivity(
                        RecipientDetailsActivity.createIntent(
                            this,
                            templateId,
                            "batch",
                            intent.getStringExtra("PARAM_CATEGORY_TYPE")
                        )
                    )
                }
            }
            else -> {
                // Any other form screen, including a null one, fetches the form through the view
                // model. observeTemplateState then opens the edit form when the fetch succeeds.
                viewModel.getVideoTemplate()?.let { template ->
                    template.templateId?.let { templateId ->
                        viewModel.fetchTemplateForm(templateId, null, null)
                    }
                }
            }
        }
        // Logged on every enabled click, including when no template id was available and nothing
        // opened.
        trackEvent("Edit video click")
    }


    /**
     * Only the five action strings listed below are logged, and any other string is dropped. For
     * example, a delete click on a video whose categoryType is null sends nothing. An edit click
     * always logs, with an empty category when the extra is absent.
     */
    fun trackEvent(action: String) {
        val map = HashMap<String, Any?>()
        map["ACTION"] = action

        when (action) {
            "Download video click",
            "Delete video click",
            "Whatsapp share",
            "SHARE_NOW_CLICK" -> {
                val categoryType = viewModel.getMyVideoData()?.categoryType
                categoryType?.let {
                    map["Category selected"] = it
                    AnalyticsTracker3.logMyVideoEvent(map, this)
                }
            }

            "Edit video click" -> {
                map["Category selected"] = intent.getStringExtra("PARAM_CATEGORY_TYPE").orEmpty()
                AnalyticsTracker3.logTemplateEvent(map, this)
            }
        }
    }

    private fun observeTemplateState() {
        // The edit button is made unclickable while the form loads and clickable again on both
        // success and error, so taps during a fetch are not delivered.
        viewModel.getTemplateFormLiveData().observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    viewModel.getBaseViewModel().setLoading(true)
                    binding.editVideo.isClickable = false
                }
                ResourceStatus.SUCCESS -> {
                    viewModel.getBaseViewModel().setLoading(false)
                    // A success with a null response or null form only clears the loading state
                    // and opens nothing.
                    resource.data?.let { templateFormResp ->
                        templateFormResp.data?.let { formModel ->
                            startActivity(
                                VideoEditFormActivity.createIntent(
                                    this,
                                    formModel,
                                    false,
                                    intent.getStringExtra("PARAM_CATEGORY_TYPE")
                                ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            )
                        }
                    }
                    binding.editVideo.isClickable = true
                }
                ResourceStatus.ERROR -> {
                    viewModel.getBaseViewModel().setLoading(false)
                    val error = resource.error
                    showError(error?.localizedMessage)
                    binding.editVideo.isClickable = true
                }
                else -> {}
            }
        }
    }


    /**
     * This observer is registered from the delete dialog's positive click, not from onCreate, so
     * delete results are only handled after the user confirms.
     */
    private fun observeDeleteState() {
        viewModel.getDeleteVideoLiveData().observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    viewModel.getBaseViewModel().setLoading(true)
                }
                ResourceStatus.SUCCESS -> {
                    viewModel.getBaseViewModel().setLoading(false)
                    showMessage(R.string.video_deleted)

                    // CLEAR_TOP together with SINGLE_TOP brings an existing GrowVideosActivity
                    // instance forward instead of creating a new one. The intent carries
                    // IS_DELETE_VIDEO_API_HIT set to true.
                    val intent = Intent(this, GrowVideosActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        putExtra("IS_DELETE_VIDEO_API_HIT", true)
                    }
                    startActivity(intent)
                }
                ResourceStatus.ERROR -> {
                    viewModel.getBaseViewModel().setLoading(false)
                    val error = resource.error
                    showError(error?.localizedMessage)
                }
                else -> {}
            }
        }
    }

    private fun initPlayer(videoUrl: String) {
        // A new player is built on each call and assigned to the field; onDestroy releases
        // whichever player is held there.
        player = SimpleExoPlayer.Builder(binding.playerView.context)
            .build()

        player.apply {
            this?.repeatMode = Player.REPEAT_MODE_OFF
        }
        binding.playerView.player = player
        val videoSource = Uri.parse(videoUrl)
        // The two flags are resetPosition true and resetState false, so playback starts from the
        // beginning.
        player?.prepare(buildMediaSource(videoSource), true, false)

        player?.repeatMode = Player.REPEAT_MODE_OFF
        // Playback starts as soon as enough media is buffered. With repeat off, the video stops at
        // its end.
        player?.playWhenReady = true
        binding.playerView.setShowBuffering(com.google.android.exoplayer2.ui.PlayerView.SHOW_BUFFERING_ALWAYS)
        player?.addListener(PlayerListener())
    }


    private fun resumePlayer() {
        // Does nothing when no player exists. Playback continues from the position kept by the
        // player.
        player?.playWhenReady = true
    }

    private fun pausePlayer() {
        player?.playWhenReady = false
    }

    // Chooses the source type from the file extension in the last path segment
    private fun buildMediaSource(uri: Uri): MediaSource {
        // A WebView is created only to read the device's default user agent string for the HTTP
        // data sources.
        val userAgent = WebView(this).settings.userAgentString
        val vidPath = uri.lastPathSegment
        // These are substring checks tried in order, not suffix checks. For example, "clip.mp4"
        // plays as progressive and "index.m3u8" as HLS. Any segment without mp3, mp4 or m3u8,
        // including a null segment, is treated as DASH.
        return when {
            vidPath?.contains("mp3") == true || vidPath?.contains("mp4") == true -> {
                ProgressiveMediaSource.Factory(DefaultHttpDataSourceFactory(userAgent)).createMediaSource(uri)
            }
            vidPath?.contains("m3u8") == true -> {
                HlsMediaSource.Factory(DefaultHttpDataSourceFactory(userAgent)).createMediaSource(uri)
            }
            else -> {
                // DASH chunks are fetched through a factory with the fixed agent "ua", while the
                // manifest uses the WebView agent.
                DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(DefaultHttpDataSourceFactory("ua", null)),
                    DefaultHttpDataSourceFactory(userAgent)
                ).createMediaSource(uri)
            }
        }
    }

    /**
     * With the permission held, the download starts right away. Otherwise this only requests the
     * permission and returns without downloading.
     */
    private fun checkPermissionAndShare(shouldShare: Boolean?, shareText: String?) {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadVideo(shouldShare, shareText, null)
        } else {
            requestPermissionsForRequest(
                345,
                *viewModel.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    private fun showDeleteConfirmation() {
        val confirmDialog = ConfirmDialog(
            this,
            5,
            R.drawable.ic_delete_dialog,
            resources.getString(R.string.delete_video),
            resources.getString(R.string.delete_video_msg),
            resources.getString(R.string.delete_caps),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onNegativeClick(which: Int) {
                }

                // Only the positive button acts. It deletes when the saved video has a videoId,
                // then starts observing the delete result.
                override fun onPositiveClick(which: Int) {
                    viewModel.getMyVideoData()?.videoId?.let { videoId ->
                        viewModel.deleteVideo(videoId)
                    }
                    observeDeleteState()
                }
            },
            false,
            "",
            true
        )

        confirmDialog.show()
    }

    override fun getViewModel(): ActivityComponent? {
        // The isInitialized check lets this run before initViewModel without throwing; callers get
        // null in that case.
        return if (::viewModel.isInitialized) viewModel.getBaseViewModel() else null
    }

    /**
     * The local file name depends on the view model's attempt count for the title. At 0 the plain
     * title is used; otherwise FilePathHelper builds the name from the title and that count.
     */
    private fun downloadAndShare(shouldShare: Boolean, shareText: String?) {
        val videoTitle = viewModel.getMyVideoData()?.videoTitle
        val downloadUrl = viewModel.getMyVideoData()?.videoUrl

        // Both the title and the URL are needed; if either is missing, the tap only writes a debug
        // log.
        if (videoTitle == null || downloadUrl == null) {
            Log.d("GrowVideoPlayActivity", "downloadAndShare: Either Video title or download url was null for video")
            return
        }

        val savedVideoFile: File? = if (viewModel.getDownloadAttempt(videoTitle) == 0) {
            AttachmentDownloader.getSavedFile(
                this,
                videoTitle
            )
        } else {
            AttachmentDownloader.getSavedFile(
                this,
                FilePathHelper.getFileName(videoTitle, viewModel.getDownloadAttempt(videoTitle))
            )
        }

        // With no local copy, this goes through the permission check and the download. It passes
        // shouldShare along, so a completed download calls back into this method to share the
        // file.
        if (savedVideoFile == null || !savedVideoFile.exists()) {
            checkPermissionAndShare(shouldShare, shareText)
            return
        } else {
            val uri =
                FileProvider.getUriForFile(
                    this,
                    resources.getString(R.string.valmera_provider_authority),
                    savedVideoFile
                )

            uri?.let {
                try {
                    val videoShare = Intent()
                    videoShare.action = Intent.ACTION_SEND
                    // The receiving app needs read permission on the FileProvider content URI. The
                    // MIME type comes from the content resolver.
                    videoShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    videoShare.setDataAndType(uri, contentResolver.getType(uri))
                    videoShare.putExtra(Intent.EXTRA_STREAM, uri)
                    videoShare.putExtra(Intent.EXTRA_TEXT, shareText)
                    // If the pinned package is not installed, or no app handles the intent, the
                    // exception is caught and the tap has no visible effect.
                    if (shouldShare)
                        videoShare.setPackage("com.whatsapp")
                    startActivity(videoShare)
                } catch (e: ActivityNotFoundException) {

                }
            }
        }
    }


    /**
     * fileName overrides the saved video's title and is set only by the retry path.
     * currentTryCount counts retries from 0.
     */
    private fun downloadVideo(
        shouldShare: Boolean?,
        shareText: String?,
        fileName: String?,
        currentTryCount: Int = 0
    ) {
        // On a retry, the numbered name becomes videoTitle, so the existence check and the attempt
        // lookup below are keyed on that numbered name.
        val videoTitle = fileName ?: viewModel.getMyVideoData()?.videoTitle
        val videoUrl = viewModel.getMyVideoData()?.videoUrl

        if (videoTitle == null || videoUrl == null) {
            return
        }


        val savedVideoFile = if (viewModel.getDownloadAttempt(videoTitle) == 0) {
            AttachmentDownloader.getSavedFile(
                this,
                videoTitle
            )
        } else {
            AttachmentDownloader.getSavedFile(
                this, FilePathHelper.getFileName(
                    videoTitle, viewModel.getDownloadAttempt(videoTitle)
                )
            )
        }

        // An existing file stops here with a message before any dialog opens, and no share
        // follows.
        if (savedVideoFile?.exists() == true) {
            showMessage(getString(R.string.video_already_downloaded))
            return
        }

        val fileDownloadDialog = FileDownloadDialog.create(
            this,
            videoTitle,
            videoUrl,
            object : FileDownloadDialog.FileDownloadListener {
                override fun onDownloadComplete(file: File) {
                    showMessage(getString(R.string.video_downloaded))

                    shouldShare?.let {
                        downloadAndShare(it, shareText)
                    }
                }

                override fun onDownloadError(errorMsg: String?, code: Int) {
                    // Only error code 1001 leads to a retry; other codes show errorMsg when it is
                    // present.
                    if (code == 1001) {
                        // retry under the next numbered file name, at most three times
                        if (currentTryCount < 3) {
                            // Each retry increments the count stored under the name that the
                            // failing call used and derives the next name from that name and
                            // count. Trace: failures at try counts 0, 1 and 2 retry with counts 1,
                            // 2 and 3, and a failure at count 3 shows the message. That makes at
                            // most four downloads.
                            viewModel.incrementDownloadAttempt(videoTitle)
                            val newTitle = FilePathHelper.getFileName(
                                videoTitle, viewModel.getDownloadAttempt(videoTitle)
                            )
                            downloadVideo(shouldShare, shareText, newTitle, currentTryCount + 1)

                        } else errorMsg?.let { showMessage(it) }
                    } else errorMsg?.let { showMessage(it) }
                }

                override fun onCancelled() {
                }

            })
        fileDownloadDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is paused and the player is released on destroy.
        pausePlayer()
        player?.release()
        // Clearing the reference makes any later pause or resume call do nothing.
        player = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home acts as back, and handled items return true.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // The player keeps its position while paused, and onResume continues from there.
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        resumePlayer()
    }

}
