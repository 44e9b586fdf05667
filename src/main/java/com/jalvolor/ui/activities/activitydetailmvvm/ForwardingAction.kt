/*
 * Wraps a no-argument callback so that invoking this object simply runs it.
 */
package com.jalvolor.ui.activities.activitydetailmvvm

internal class ForwardingAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
