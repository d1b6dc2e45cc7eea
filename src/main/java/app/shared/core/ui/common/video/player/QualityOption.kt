package app.shared.core.ui.common.video.player

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/**
 * One entry of the player's quality menu: its label ("1280 x 720"), the renderer it applies to,
 * the track it pins (null for adaptive) and the renderer's track type.
 */
data class QualityOption(
    val label: String,
    val rendererIndex: Int,
    val override: DefaultTrackSelector.SelectionOverride?,
    val trackType: Int
)
