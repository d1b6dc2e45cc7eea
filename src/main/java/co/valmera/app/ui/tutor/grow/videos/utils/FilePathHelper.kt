/*
 * Builds a retry file name by placing the attempt number before the last extension: "clip.mp4"
 * with 2 gives "clip (2).mp4".
 */
package co.valmera.app.ui.tutor.grow.videos.utils

/**
 * File names for saved videos: a retry after a name clash saves under "title (n)".
 */
object FilePathHelper {
    fun getFileName(title: String, attempt: Int): String {
        if (attempt <= 0) return title
        // A dot at index 0 is not an extension, so ".mp4" with 1 gives ".mp4 (1)".
        val dot = title.lastIndexOf('.')
        return if (dot > 0) "${title.substring(0, dot)} ($attempt)${title.substring(dot)}" else "$title ($attempt)"
    }
}
