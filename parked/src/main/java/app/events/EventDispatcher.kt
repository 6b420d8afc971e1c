/*
 * Fans start, stop, event, data, success and error calls out to a list of other EventDispatcher
 * instances, so dispatchers can nest and a call passes down through every level. All six methods
 * share one loop: take the index range once, fetch each listener by index, then call the same
 * method on it. This class has no method that adds or removes listeners; the list is a public
 * field.
 */
package app.events

import callback.EventCallback
import payload.EventPayload

// Forwards each call to every registered listener. Exceptions thrown by a listener are ignored;
// if the list shrank while forwarding, forwarding stops.
class EventDispatcher {
    /**
     * The capacity of 2 only sizes the first backing array, and the list grows past it. Listeners
     * are called in list order.
     */
    @JvmField
    val listeners = ArrayList<EventDispatcher>(2)

    fun onError(id: String, t: Throwable?, eventCallback: EventCallback?) {
        // indices is computed once, so a listener added during dispatch is not reached in this
        // call, while a removal makes a later fetch throw and end the loop.
        for (index in listeners.indices) {
            val listener = try {
                listeners[index]
            } catch (e: IndexOutOfBoundsException) {
                return
            }
            try {
                // Only Exception subclasses are swallowed, so the loop goes on after a failing
                // listener, but an Error still reaches the caller.
                listener.onError(id, t, eventCallback)
            } catch (ignored: Exception) {
            }
        }
    }

    fun onEvent(id: String, eventPayload: EventPayload?, eventCallback: EventCallback?) {
        for (index in listeners.indices) {
            val listener = try {
                listeners[index]
            } catch (e: IndexOutOfBoundsException) {
                return
            }
            try {
                listener.onEvent(id, eventPayload, eventCallback)
            } catch (ignored: Exception) {
            }
        }
    }

    fun onStart(id: String) {
        for (index in listeners.indices) {
            val listener = try {
                listeners[index]
            } catch (e: IndexOutOfBoundsException) {
                return
            }
            try {
                listener.onStart(id)
            } catch (ignored: Exception) {
            }
        }
    }

    fun onStop(id: String, eventPayload: EventPayload?) {
        for (index in listeners.indices) {
            val listener = try {
                listeners[index]
            } catch (e: IndexOutOfBoundsException) {
                return
            }
            try {
                listener.onStop(id, eventPayload)
            } catch (ignored: Exception) {
            }
        }
    }

    fun onSuccess(id: String, eventCallback: EventCallback?) {
        for (index in listeners.indices) {
            val listener = try {
                listeners[index]
            } catch (e: IndexOutOfBoundsException) {
                return
            }
            try {
                listener.onSuccess(id, eventCallback)
            } catch (ignored: Exception) {
            }
        }
    }

    fun onData(id: String, any: Any?, eventCallback: EventCallback?) {
        for (index in listeners.indices) {
            val listener = try {
                listeners[index]
            } catch (e: IndexOutOfBoundsException) {
                return
            }
            try {
                listener.onData(id, any, eventCallback)
            } catch (ignored: Exception) {
            }
        }
    }
}
