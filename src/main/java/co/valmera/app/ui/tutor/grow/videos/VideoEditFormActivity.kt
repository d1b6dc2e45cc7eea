/*
 * Lets the user fill in a video template's variables and optionally swap scene images, then
 * uploads those images and asks the view model to create the video. The form arrives as a
 * parcelable extra and is stored in the view model. Prefilled text and scene element urls are
 * seeded into the view model's form values. Later edits and uploaded image urls go into a separate
 * overrides map. On confirmation, overrides are merged into the values, and the view model builds
 * JSON, starts creation and reports status back through an observed stream.
 */
package co.valmera.app.ui.tutor.grow.videos

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.grow.videos.Scene
import co.valmera.app.data.model.grow.videos.SelectedSceneImageModel
import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.grow.videos.Variable
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import app.analytics.AnalyticsTracker3
import main.app.core.databinding.ActivityVideoEditFormBinding
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.ResourceStatus
import app.main.core.ui.common.attachment.AttachmentUploadDialog
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import co.valmera.app.ui.common.utils.isEqualTo
import co.valmera.app.ui.common.utils.toVisibility
import main.app.core.ui.feature.grow.videos.adapters.ImagesAdapter
import main.app.core.ui.feature.grow.videos.adapters.VariablesAdapter
import main.app.core.ui.feature.grow.videos.viewmodel.VideoEditFormViewModel
import app.common.FileUtils

/**
 * Also acts as the variables list's listener, so prefilled variables report back through
 * onVariablePreFilled.
 */
class VideoEditFormActivity : BaseActivity(), VariablesAdapter.VariableListener {

    private lateinit var binding: ActivityVideoEditFormBinding
    private lateinit var viewModel: VideoEditFormViewModel
    /**
     * Nullable because the list is only built in setupVariablesList; the cast there leaves the
     * adapter's list null when the form's variables are not an ArrayList.
     */
    private var adapter: VariablesAdapter? = null

    companion object {
        private const val VIDEO_EDIT_FORM_DATA = "VIDEO_EDIT_FORM_DATA"
        private const val IS_SOURCE_COURSE_OR_BATCH = "IS_SOURCE_COURSE_OR_BATCH"
        /**
         * Request code shared by both scene-editing buttons, so both results are handled by the
         * same branch in onActivityResult.
         */
        private const val SELECT_FILE_REQ = 202107
        private const val PARAM_CATEGORY_TYPE = "PARAM_CATEGORY_TYPE"

        /**
         * TemplateForm is put in as a parcelable and read back with getParcelableExtra under the
         * same key; categoryType may be null, which turns off analytics in trackEvent.
         */
        fun createIntent(context: Context,
                         editFormData: TemplateForm,
                         isSourceCourseOrBatch: Boolean,
                         categoryType: String?): Intent {
            val intent = Intent(context, VideoEditFormActivity::class.java).apply {
                putExtra(VIDEO_EDIT_FORM_DATA, editFormData)
                putExtra(IS_SOURCE_COURSE_OR_BATCH, isSourceCourseOrBatch)
                putExtra(PARAM_CATEGORY_TYPE, categoryType)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupViewModel must run before setupViews and prefillFromForm, since both read the
        // lateinit viewModel. loadEditFormData inside setupViews stores the form that
        // prefillFromForm later reads.
        binding = ActivityVideoEditFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        setupViewModel()
        setupViews()
        prefillFromForm()
    }

    /**
     * Seeds the view model's form values, which later bound which keys mergeValues may overwrite.
     * Example: a variable {variableName "title", preFilledText "Maths"} gives values["title"] =
     * "Maths".
     */
    private fun prefillFromForm() {
        val formData = viewModel.getForm() ?: return
        formData.variables?.forEach { variable ->
            val prefill = variable.preFilledText
            val varName = variable.variableName
            if (prefill != null && varName != null) {
                viewModel.getFormValues()[varName] = prefill
            }
        }
        // Scene elements are written after variables, so if an element shares a variable name its
        // url replaces the prefilled text.
        formData.scenes?.forEach { scene ->
            scene.sceneElements?.forEach { element ->
                val type = element.url
                val variableName = element.variableName
                if (type != null && variableName != null) {
                    viewModel.getFormValues()[variableName] = type
                }
            }
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, vmFactory).get(VideoEditFormViewModel::class.java)
    }

    private fun setupViews() {
        loadEditFormData()
        setupVariablesList()

        binding.btnEditScenes.setOnClickListener { onEditScenesClick(it) }
        binding.btnAddImages.setOnClickListener { onAddImagesClick(it) }
        binding.btnCreateVideo.setOnClickListener { onCreateVideoClick(it) }

        // The scenes group is shown only when the stored form has at least one scene; a null
        // scenes list counts as zero.
        binding.groupScenes.visibility = ((viewModel.getForm()?.scenes?.size ?: 0) > 0).toVisibility()
    }

    /**
     * A missing form, or one whose scene count and variable count both fail isEqualTo(0), shows
     * the un_editable message and finishes the screen. Only a form that passes both checks reaches
     * setForm.
     */
    private fun loadEditFormData() {
        val formData = if (intent.hasExtra(VIDEO_EDIT_FORM_DATA)) {
            intent.getParcelableExtra<TemplateForm>(VIDEO_EDIT_FORM_DATA)
        } else null

        if (formData != null && !formData.scenes?.size.isEqualTo(0) && !formData.variables?.size.isEqualTo(0)){
                showMessage(resources.getString(R.string.un_editable))
                finish()
                return
        }

        if (formData == null) {
            showMessage(resources.getString(R.string.un_editable))
            finish()
            return
        }

        viewModel.setForm(formData)
    }

    private fun setupVariablesList() {
        binding.rvVariables.layoutManager = LinearLayoutManager(this)
        adapter = VariablesAdapter(
            this,
            viewModel.getForm()?.variables as? ArrayList<Variable>
        )
        binding.rvVariables.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (requestCode == SELECT_FILE_REQ && resultCode == Activity.RESULT_OK) {
                // The returned map is keyed by scene element variable name and holds the picked
                // image Uri. It replaces the view model's selection wholesale.
                val selectedImages = (data.getSerializableExtra("SCENE_IMAGES_MAP") as HashMap<String, Uri>)
                viewModel.setSelectedImages(selectedImages)
                binding.rvImages.layoutManager = LinearLayoutManager(this).also { it.orientation = LinearLayoutManager.HORIZONTAL }

                // The image strip is rebuilt from the view model's map, not the raw extra, so both
                // stay in step. The third model field is always null here.
                val list = ArrayList<SelectedSceneImageModel>()
                viewModel.getSelectedImages()?.let { images ->
                    images.forEach {
                        val key = it.key
                        val uri = it.value
                        list.add(SelectedSceneImageModel(key, uri, null))
                    }
                }
                // Runs after setSelectedImages, so the IS_CUSTOM_IMAGE_ADDED flag reflects the
                // newly returned selection.
                trackEvent("Custom image add")
                binding.rvImages.adapter = ImagesAdapter(list).apply {
                    setImageRemoveListener(object : ImagesAdapter.ImageRemoveListener {
                        // Removing from the shared map means showConfirmDialog will neither upload
                        // this image nor map its key.
                        override fun onImageRemove(variableKey: String) {
                            viewModel.getSelectedImages()?.remove(variableKey)
                        }
                    })
                }
            }
        }
    }

    /**
     * Passes the current selection so the scenes screen can show existing picks. The result
     * returns under SELECT_FILE_REQ.
     */
    fun onEditScenesClick(view: View) {
        startActivityForResult(
            GrowScenesActivity.createIntent(
                this,
                viewModel.getForm()?.scenes as ArrayList<Scene>,
                viewModel.getSelectedImages(),
                intent.getStringExtra(PARAM_CATEGORY_TYPE)
            ),
            SELECT_FILE_REQ
        )
    }

    /**
     * Opens the same scenes screen with the same arguments and request code as onEditScenesClick.
     */
    fun onAddImagesClick(view: View) {
        startActivityForResult(
            GrowScenesActivity.createIntent(
                this,
                viewModel.getForm()?.scenes as ArrayList<Scene>,
                viewModel.getSelectedImages(),
                intent.getStringExtra(PARAM_CATEGORY_TYPE)
            ),
            SELECT_FILE_REQ
        )
    }

    fun onCreateVideoClick(view: View) {
        showConfirmDialog()
        trackEvent("Create video click")
    }

    /**
     * The menu item is inflated only when the course-or-batch flag is set; otherwise the toolbar
     * has no option. Returning true still shows the (possibly empty) menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (intent.getBooleanExtra(IS_SOURCE_COURSE_OR_BATCH, false)) {
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_single_option, menu)
            val menuItem = menu.findItem(R.id.option_1)
            // The step string is formatted with 2 and 2, and the MenuStepNumber style is spanned
            // over its full length.
            val spannableString = SpannableString(getString(R.string.step, 2, 2)).apply {
                setSpan(
                    TextAppearanceSpan(this@VideoEditFormActivity, R.style.MenuStepNumber),
                    0,
                    length,
                    0)
            }
            menuItem.title = spannableString
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Checks the lateinit field first, because reading it before setupViewModel would throw; until
     * then the base class gets null.
     */
    override fun getViewModel(): ActivityComponent? {
        return if (::viewModel.isInitialized) {
            viewModel.getLoader()
        } else
            null
    }

    private fun showConfirmDialog() {
        ConfirmDialog(
            this,
            5,
            R.drawable.ic_question_yellow,
            resources.getString(R.string.are_you_sure),
            resources.getString(R.string.confirm_create_video_message),
            resources.getString(R.string.yes_continue),
            object : ConfirmDialog.ConfirmDialogListener {
                // Turns each selected Uri into a file path and records path to variable key. Once
                // upload completes, this lets each attachment's localPath be traced back to the
                // variable it fills.
                override fun onPositiveClick(which: Int) {
                    val list = ArrayList<String>()

                    viewModel.getSelectedImages()?.forEach {
                        val path = FileUtils.getFilePathFromUri(this@VideoEditFormActivity, it.value.toString())
                        list.add(path)
                        viewModel.getFilePathToKey()[path] = it.key
                    }
                    uploadFiles(list)
                }

                override fun onNegativeClick(which: Int) {}
            },
            true,
            resources.getString(R.string.cancel).toUpperCase(),
            true).show()
    }

    /**
     * With no images to upload, the upload dialog is skipped and the same merge, build and create
     * steps run at once. With images, those steps wait for onUploadComplete.
     */
    private fun uploadFiles(list: ArrayList<String>) {
        if (list.size > 0) {
            val source = viewModel.getDataManager()
            AttachmentUploadDialog(this,
                list,
                source,
                object : AttachmentUploadDialog.AttachmentUploadListener {
                    override fun onUploadComplete(attachmentsArray: ArrayList<Attachment>) {
                        // An attachment whose localPath was not recorded in showConfirmDialog is
                        // ignored. Otherwise its remote url becomes the override for that key.
                        attachmentsArray.forEach {
                            val key = viewModel.getFilePathToKey()[it.localPath]
                            if (key != null) {
                                viewModel.getFormOverrides()[key] = it.url
                            }
                        }

                        // Merging must happen before buildJson so the JSON carries uploaded urls
                        // and edited text. Creation is skipped if the form or its JSON is null,
                        // though the status is still observed.
                        viewModel.setFormValues(
                            mergeValues(viewModel.getFormValues(), viewModel.getFormOverrides()))

                        val formData = viewModel.getForm()
                        if (formData != null) {
                            val json = viewModel.buildJson(formData)
                            if (json != null) {
                                viewModel.createVideo(json)
                            }
                        }
                        observeCreateStatus()
                    }

                    override fun onUploadCancelled() {
                        showToastRes(R.string.attachment_upload_cancelled)
                    }
                }).show()
        } else {
            viewModel.setFormValues(mergeValues(viewModel.getFormValues(), viewModel.getFormOverrides()))
            val formData = viewModel.getForm()
            if (formData != null) {

                val json = viewModel.buildJson(formData)
                if (json != null) {
                    viewModel.createVideo(json)
                }
            }
            observeCreateStatus()
        }
    }

    /**
     * Changes target in place and returns it, and only replaces keys already present. Example:
     * target {title: "A"}, source {title: "B", img: "u"} gives {title: "B"}; img is dropped
     * because prefill never seeded it. A null source returns target unchanged.
     */
    private fun mergeValues(
        target: HashMap<String, String>,
        source: HashMap<String, String>?
    ): HashMap<String, String> {
        if (source != null) {
            source.forEach {
                val key = it.key
                val value = it.value
                if (target.containsKey(key)) {
                    target[key] = value
                }
            }
        }
        return target
    }

    /**
     * Registers a new observer on each call, tied to this activity's lifecycle. It drives the
     * shared loader on and off and leaves on success.
     */
    private fun observeCreateStatus() {
        viewModel.getCreateStatus().observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    viewModel.getLoader().setLoading(true)
                }
                ResourceStatus.SUCCESS -> {
                    viewModel.getLoader().setLoading(false)
                    // Clear-top with single-top returns to an existing GrowVideosActivity and
                    // drops the screens above it. The extra tells that screen a create request was
                    // sent.
                    startActivity(Intent(this, GrowVideosActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("IS_CREATE_VIDEO_API_HIT", true))
                }
                ResourceStatus.ERROR -> {
                    viewModel.getLoader().setLoading(false)
                    showError(resource.error?.localizedMessage)
                }
            }
        }
    }

    /**
     * Writes to overrides, not form values, so the text only takes effect at merge time and only
     * for a name already seeded by prefillFromForm.
     */
    override fun onVariablePreFilled(variable: Variable) {
        val preFilledText = variable.preFilledText
        if (preFilledText != null) {
            val variableName = variable.variableName
            if (variableName != null) {
                viewModel.getFormOverrides()[variableName] = preFilledText
            }
        }
    }

    /**
     * An event is sent only when the category type extra is non-null, and only for the two action
     * strings handled below; any other action sends nothing.
     */
    private fun trackEvent(action: String) {
        val map = HashMap<String, Any>()
        map["ACTION"] = action
        when (action) {
            "Create video click" -> {
                intent.getStringExtra(PARAM_CATEGORY_TYPE).let {
                    it?.let {
                        map["Category selected"] = it
                        AnalyticsTracker3.AnalyticsEvents.trackEvent(map, this)
                    }
                }
            }

            "Custom image add" -> {
                intent.getStringExtra(PARAM_CATEGORY_TYPE).let {
                    it?.let {
                        map["Category selected"] = it
                        // Flag is 1 when the view model holds at least one selected image and 0
                        // when the map is empty or null.
                        map["IS_CUSTOM_IMAGE_ADDED"] = if ((viewModel.getSelectedImages()?.size ?: 0) > 0) 1 else 0
                        AnalyticsTracker3.AnalyticsEvents.trackEvent(map, this)
                    }
                }
            }
        }
    }
}
