/*
 * Holds the scenes screen's state across configuration changes: the scenes, the picked image per
 * variable name, and the variable and element currently being picked for. Setting previousUris
 * merges its entries into sceneUris.
 */
package app.main.core.ui.tutor.grow.videos.viewmodels

import android.net.Uri
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.grow.videos.Scene
import co.valmera.app.data.model.grow.videos.SceneElement
import co.valmera.app.ui.base.ActivityComponent
import rebus.permissionutils.PermissionEnum

/**
 * The scenes screen's state: the template's scenes, the images picked per variable name (starting
 * from the ones picked before) and the element being picked for.
 */
class GrowScenesViewModel(private val activityComponent: ActivityComponent) : ViewModel() {

    var scenes: ArrayList<Scene>? = null
    val sceneUris = HashMap<String, Uri>()
    var selectedVariableName: String? = null
    private var selectedElement: SceneElement? = null

    /** The images picked on an earlier visit; they are kept in sceneUris. */
    var previousUris: HashMap<String, Uri>? = null
        set(value) {
            field = value
            // putAll overwrites matching keys and never clears. A null therefore leaves sceneUris
            // as it is, and a repeated set only adds or replaces entries.
            value?.let { sceneUris.putAll(it) }
        }

    fun getComponent(): ActivityComponent = activityComponent

    fun getSelectedElement(): SceneElement? = selectedElement

    fun setSelectedElement(element: SceneElement?) {
        selectedElement = element
    }

    /**
     * Wraps one manifest permission string into the one-element array the permission library
     * takes.
     */
    fun getPermissionsFor(permission: String): Array<PermissionEnum> =
        arrayOf(PermissionEnum.fromManifestPermission(permission))
}
