// Stand-in for cafe.adriel.kbus.KBus, an event bus library that no registry serves. Only the
// members that the project calls: a subscriber registers one callback per event type, post hands
// an event on the main thread to every callback whose type it is, and unsubscribe drops all of a
// subscriber's callbacks.
package cafe.adriel.kbus

import android.os.Handler
import android.os.Looper

object KBus {
    private val subscriptions = LinkedHashMap<Any, MutableMap<Class<*>, (Any) -> Unit>>()

    inline fun <reified T : Any> subscribe(subscriber: Any, noinline callback: (T) -> Unit) =
        subscribe(subscriber, T::class.java, callback)

    /** A second subscription of the same subscriber to the same type replaces the first. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> subscribe(subscriber: Any, type: Class<T>, callback: (T) -> Unit) = synchronized(this) {
        subscriptions.getOrPut(subscriber) { LinkedHashMap() }[type] = callback as (Any) -> Unit
    }

    fun unsubscribe(subscriber: Any) = synchronized(this) { subscriptions.remove(subscriber) }

    /** Delivered on the main looper's next turn, to the subscribers registered by then. */
    fun post(event: Any) {
        Handler(Looper.getMainLooper()).post {
            val callbacks = synchronized(this) {
                subscriptions.values.flatMap { byType -> byType.filterKeys { it.isInstance(event) }.values }
            }
            callbacks.forEach { it(event) }
        }
    }
}
