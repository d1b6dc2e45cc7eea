package co.valmera.app.data.model.grow.videos

import android.net.Uri

/**
 * An image picked for a template variable: the variable key, the local image and, once uploaded,
 * its URL.
 */
data class SelectedSceneImageModel(val variableKey: String, val uri: Uri?, val url: String?)
