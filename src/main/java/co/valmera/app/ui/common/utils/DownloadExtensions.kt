package co.valmera.app.ui.common.utils

import com.google.android.exoplayer2.offline.Download

/**
 * Download-state helpers: a stored download status is the player's Download state, and only a
 * completed download counts as downloaded.
 */
fun Int.isDownloaded(): Boolean = this == Download.STATE_COMPLETED
