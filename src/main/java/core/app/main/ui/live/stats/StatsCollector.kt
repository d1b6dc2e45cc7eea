/*
 * A single mutable flag, on by default, that callers read and change.
 */
package core.app.main.ui.live.stats

/** Holds whether the live screen collects call statistics (local or remote). */
class StatsCollector {
    var enabled = true
}
