/*
 * Wraps a value with a flag that the first getContent call sets. Later reads still return the
 * value, but isPending turns false.
 */
package core.app.main.utils.livedata

/**
 * One-shot content posted through LiveData: it is pending until read with [getContent], so an observer that gets
 * the same value again (e.g. after the activity is recreated) can tell it was already handled.
 */
class LiveEvent<T>(private val content: T) {

    private var handled = false

    fun isPending(): Boolean = !handled

    fun getContent(): T {
        handled = true
        return content
    }
}
