/*
 * Inspects the renderer mapping a track selector produced, to decide whether a quality menu has
 * anything to offer.
 */
package app.shared.core.ui.common.video.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/**
 * Questions about the tracks a player found in a stream.
 */
object TrackSelectionUtils {

    /** True when some video renderer has at least one track group to choose from. */
    @JvmStatic
    fun hasSelectableTracks(info: MappingTrackSelector.MappedTrackInfo): Boolean {
        // Returns at the first video renderer with a track group. With no renderers, or only
        // non-video ones, the result is false.
        for (r in 0 until info.rendererCount) {
            if (info.getRendererType(r) == C.TRACK_TYPE_VIDEO && info.getTrackGroups(r).length > 0) {
                return true
            }
        }
        return false
    }
}
