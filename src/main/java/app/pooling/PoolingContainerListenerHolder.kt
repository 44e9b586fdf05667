package app.pooling

/**
 * Manages the [PoolingContainerListener]s attached to a view.
 */
internal class PoolingContainerListenerHolder {

    /**
     * Duplicates are allowed, so a listener added twice is notified twice.
     */
    private val listeners = mutableListOf<PoolingContainerListener>()

    /**
     * Adds a listener.
     */
    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }

    /**
     * Calls [PoolingContainerListener.onRelease] on [listeners].
     *
     * Listeners are notified in reverse order from when they are added.
     */
    fun notifyReleased() {
        // Listeners run last-added first.
        for (index in listeners.indices.reversed()) {
            listeners[index].onRelease()
        }
    }

    /**
     * Removes a listener.
     */
    fun removeListener(listener: PoolingContainerListener) {
        // Only the first matching occurrence is removed.
        listeners.remove(listener)
    }
}
