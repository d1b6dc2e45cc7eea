/*
 * Returns a new array on each call, so the index stored by the settings picks the Agora constant
 * directly; for example, index 1 gives MIRROR_MODE_ENABLED.
 */
package core.app.main.ui.live

import io.agora.rtc.video.VideoEncoderConfiguration

/**
 * Agora mirror modes by the index the live settings store (pref_mirror_local / _remote / _encode):
 * 0 auto, 1 mirrored, 2 not mirrored.
 */
object MirrorModes {
    @JvmStatic
    fun modeValues(): IntArray = intArrayOf(
        VideoEncoderConfiguration.MIRROR_MODE_AUTO,
        VideoEncoderConfiguration.MIRROR_MODE_ENABLED,
        VideoEncoderConfiguration.MIRROR_MODE_DISABLED
    )
}
