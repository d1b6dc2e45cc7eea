/*
 * Plain mutable holder; a new instance starts at profile index 2, with stats on, every mirror
 * index at 0 and no channel.
 */
package core.app.main.ui.live.rtc

/** The live screen's engine settings: video profile, stats flag, mirror indices and channel. */
class RtcSettings {
    var profileIndex = 2
    var statsEnabled = true
    var localMirrorIndex = 0
    var remoteMirrorIndex = 0
    var encodeMirrorIndex = 0
    var channelName: String? = null
}
