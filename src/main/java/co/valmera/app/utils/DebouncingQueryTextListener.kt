/*
 * Debounces text edits. Each change cancels the pending coroutine and launches a new one in the
 * given scope that waits delay ms, then passes the text to the callback. As a lifecycle observer,
 * it cancels the pending job on destroy.
 */
package co.valmera.app.utils

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class DebouncingQueryTextListener(
    private val scope: CoroutineScope,
    val delay: Long,
    private val callback: ((String) -> Unit)?
) : TextWatcher, LifecycleObserver {
    /**
     * Holds the single pending wait; it is replaced on each change.
     */
    private var job: Job? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        job?.cancel()
        // Each change restarts the wait, so only the last text reaches the callback
        job = scope.launch {
            delay(delay)
            // Nothing is sent when s or the callback is null.
            s?.let { callback?.invoke(it.toString()) }
        }

    }

    /**
     * Runs only if this instance was added as an observer of a Lifecycle. It cancels this job but
     * not the scope.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        job?.cancel()
    }

}
