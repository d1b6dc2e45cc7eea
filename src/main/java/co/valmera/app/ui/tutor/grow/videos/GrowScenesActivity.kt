/*
 * Lets the user attach one image to each variable element of a set of scenes and returns the
 * collected image URIs to the caller. createIntent packs the scenes, an optional earlier URI map
 * and a category type. onCreate loads the scenes into GrowScenesViewModel, stamps each element
 * with its positions and any known URI, and lists the scenes. Tapping an element records it as
 * selected and, once permissions allow, opens the image picker; the picked URI is written to the
 * element and to the view model's sceneUris map, keyed by variable name. Done sends that map back
 * as the result.
 */
package co.valmera.app.ui.tutor.grow.videos

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.core.databinding.ActivityGrowScenesBinding
import co.valmera.app.ui.base.ActivityComponent
import app.main.core.ui.tutor.grow.videos.adapters.SceneElementAdapter
import app.main.core.ui.tutor.grow.videos.adapters.SceneElementsAdapter
import app.main.core.ui.tutor.grow.videos.viewmodels.GrowScenesViewModel
import co.valmera.app.data.model.grow.videos.Scene
import co.valmera.app.data.model.grow.videos.SceneElement
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes

class GrowScenesActivity : BaseActivity(), SceneElementAdapter.SceneElementListener {

    private lateinit var viewModel: GrowScenesViewModel
    lateinit var binding: ActivityGrowScenesBinding
    var sceneAdapter: SceneElementsAdapter? = null

    companion object{
        /**
         * Puts the sceneUris map, keyed by variable name, in the "SCENE_IMAGES_MAP" extra, sets
         * RESULT_OK and closes the screen.
         */
        private fun returnResult(activity: GrowScenesActivity, view: View) {
             Intent().apply {
                 putExtra("SCENE_IMAGES_MAP", activity.viewModel.sceneUris)
                 activity.setResult(Activity.RESULT_OK, this)
                 activity.finish()
             }
        }

        /**
         * The scene and URI-map keys written here must match those read in loadArguments;
         * previousUris may be null.
         */
        fun createIntent(context: Context, scenes: ArrayList<Scene>, previousUris: HashMap<String, Uri>?, growVideoType: String?): Intent {
            return Intent(context, GrowScenesActivity::class.java).apply {
                putExtra("PARAM_SCENES_DATA", scenes)
                putExtra("PREVIOUS_URI_MAP", previousUris)
                putExtra("PARAM_CATEGORY_TYPE", growVideoType)
            }
        }
    }

    /**
     * Must run after setupViewModel, because it writes into the view model. previousUris is taken
     * only when the extra is a HashMap, and its entries are cast unchecked to String keys and Uri
     * values. bindSceneUris then fills element URIs from viewModel.sceneUris.
     */
    fun loadArguments() {
        viewModel.scenes = intent.takeIf { it.hasExtra("PARAM_SCENES_DATA") }?.getParcelableArrayListExtra<Scene>(
            "PARAM_SCENES_DATA")
        intent.takeIf { it.hasExtra("PREVIOUS_URI_MAP") }?.getSerializableExtra(
            "PREVIOUS_URI_MAP")?.let {
            if (it is HashMap<*, *>) {
                viewModel.previousUris = it as HashMap<String, Uri>
            }
        }

        viewModel.scenes?.let { bindSceneUris(it) }
    }

    override fun getViewModel(): ActivityComponent? {
        // Returns null until setupViewModel has assigned the lateinit view model, instead of
        // throwing on the uninitialized access.
        return if (::viewModel.isInitialized) viewModel.getComponent() else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGrowScenesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViewModel()
        setupToolbar()
        // Order matters: loadArguments needs the view model, and setupListeners builds the list
        // from the scenes it loaded.
        loadArguments()
        setupListeners()
    }

    fun setupListeners(){
        setupRecyclerView()
        binding.btnDone.setOnClickListener { returnResult(this, it) }
    }

    fun setupRecyclerView() {
        val scenes = viewModel.scenes
        when {
            // With no scenes, the screen shows a message and finishes.
            scenes == null || scenes.size == 0 -> {
                showMessage(R.string.scenes_not_found)
                finish()
            }
            else -> {
                sceneAdapter = SceneElementsAdapter(this, scenes)
                binding.recyclerScenes.apply {
                    layoutManager = LinearLayoutManager(this@GrowScenesActivity)
                    adapter = sceneAdapter
                }
            }
        }
    }

    fun setupToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setupViewModel(){
        viewModel = ViewModelProvider(this, vmFactory).get(GrowScenesViewModel::class.java)
    }

    /**
     * Visits every scene (index i) and each of its elements (index j), storing i and j on the
     * element as its parent and child adapter positions. For example, the third element of the
     * second scene gets parent 1 and child 2. When sceneUris already holds the element's variable
     * name, that URI is copied onto the element; null element lists and null elements are skipped.
     */
    fun bindSceneUris(scenes: ArrayList<Scene>) {
        val scenesCount = scenes.size

        for (i in 0 until scenesCount) {
            val sceneElementsCount = scenes[i].sceneElements?.size ?: 0

            for (j in 0 until sceneElementsCount) {
                scenes[i].sceneElements?.get(j)?.let { element ->
                    element.childAdapterPosition = j
                    element.parentAdapterPosition = i
                    if (viewModel.sceneUris.containsKey(element.variableName)) {
                        element.uri = viewModel.sceneUris[element.variableName]
                    }
                }
            }
        }
    }

    fun openImagePicker() {
        // The picker opens only when camera permission is granted, limited to one photo. Otherwise
        // the permissions the view model lists for the camera are requested under request code
        // 1484.
        when (isPermissionGranted(Manifest.permission.CAMERA)) {
            true -> {
                // Opens the file picker library's image selection screen
                FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(1)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickPhoto(this)
            }

            else -> {
                requestPermissionsForRequest(1484, * viewModel.getPermissionsFor(Manifest.permission.CAMERA))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 233 with RESULT_OK and non-null data; an empty or missing
        // "SELECTED_PHOTOS" list returns early. The first URI is set on the selected element, the
        // adapter is told to redraw that element, and the URI is then stored in sceneUris under
        // selectedVariableName.
        when{
            (requestCode == 233
                    && resultCode == RESULT_OK && data != null) -> {
                data.getStringArrayListExtra("SELECTED_PHOTOS").takeIf {
                    !it.isNullOrEmpty()
                } ?: return
                viewModel.getSelectedElement()?.uri = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")?.get(0)

                viewModel.getSelectedElement()?.let { sceneAdapter?.notifyElementChanged(it) }

                viewModel.selectedVariableName?.let { variableName ->
                    viewModel.getSelectedElement()?.uri?.let { uri ->
                        viewModel.sceneUris[variableName] = uri
                    }
                }
            }
        }
    }

    /**
     * The selection is recorded before any permission check, so the picked image lands on this
     * element when the result arrives. Storage permission is checked here, and openImagePicker
     * then checks the camera permission; a missing storage permission is requested under code
     * 211907.
     */
    override fun onSceneElementSelected(variableName: String, sceneElement: SceneElement) {
        viewModel.selectedVariableName = variableName
        viewModel.setSelectedElement(sceneElement)
        when(isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            true -> { openImagePicker()}
            else -> { requestPermissionsForRequest(211907, * viewModel.getPermissionsFor(
                Manifest.permission.WRITE_EXTERNAL_STORAGE))}
        }
    }

    override fun onSceneImageRemoved(variableName: String) {
        // Only the map entry is dropped; the element's own uri field is not touched here.
        viewModel.sceneUris.remove(variableName)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
