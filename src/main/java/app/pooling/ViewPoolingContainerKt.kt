package app.pooling

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.descendants

// Tag indicating whether this view is a pooling container.
private val isPoolingContainerTagId = R.id.is_pooling_container_tag

// Tag used to keep track of the PoolingContainerListeners attached to this view.
private val listenerTagId = R.id.pooling_container_listener_holder_tag

/**
 *  Adds a [PoolingContainerListener] to this View, which is called when
 *  [releaseInPoolingContainer] is called on this, or any of its parent Views. Listeners are
 *  added in the order they are registered.
 */
@SuppressLint("ExecutorRegistration")
public fun View.addPoolingContainerListener(listener: PoolingContainerListener) {
    // The holder is created on first use, and registration order is kept so release can run
    // listeners in reverse.
    getPoolingContainerListenerHolder().addListener(listener)
}

/**
 * Removes a [PoolingContainerListener] that was previously added using
 * [addPoolingContainerListener].
 */
@SuppressLint("ExecutorRegistration")
public fun View.removePoolingContainerListener(listener: PoolingContainerListener) {
    // Removing from a view with no listeners still creates and stores an empty holder.
    getPoolingContainerListenerHolder().removeListener(listener)
}

/**
 * Releases this view within its pooling container. This notifies the listeners of this view
 * and of every view within its view tree.
 */
public fun View.releaseInPoolingContainer() {
    // allViews includes this view itself as well as its descendants. Each view's own listeners run
    // in reverse order of registration.
    for (view in allViews) {
        val holder = view.getPoolingContainerListenerHolder()
        holder.notifyReleased()
    }
}

/**
 * Releases this [ViewGroup]'s descendants within its pooling container. The listeners of the
 * [ViewGroup] itself are not notified; use [releaseInPoolingContainer] for that.
 */
public fun ViewGroup.releaseChildrenInPoolingContainer() {
    // descendants excludes this ViewGroup, so its own listeners are left untouched.
    for (view in descendants) {
        val holder = view.getPoolingContainerListenerHolder()
        holder.notifyReleased()
    }
}

/**
 * Get the current list of listeners, creating one if absent.
 */
private fun View.getPoolingContainerListenerHolder(): PoolingContainerListenerHolder {
    // The listener tag must hold only a PoolingContainerListenerHolder; any other value there
    // makes this cast throw.
    var holder = getTag(listenerTagId) as PoolingContainerListenerHolder?
    if (holder == null) {
        holder = PoolingContainerListenerHolder()
        setTag(listenerTagId, holder)
    }
    return holder
}

/**
 * Indicates whether this view is marked as a pooling container.
 */
public fun View.isPoolingContainer(): Boolean = getTag(isPoolingContainerTagId) as? Boolean ?: false

/**
 * Whether any ancestor of this View is a pooling container.
 *
 * @see isPoolingContainer
 */
public fun View.isWithinPoolingContainer(): Boolean = ancestors.any { it is View && it.isPoolingContainer() }

/**
 * Sets whether this [View] is marked as a pooling container.
 */
public fun View.setPoolingContainer(value: Boolean) {
    // isPoolingContainer reads an absent or non-Boolean tag as false, so passing false here has
    // the same effect as never calling this.
    setTag(isPoolingContainerTagId, value)
}
