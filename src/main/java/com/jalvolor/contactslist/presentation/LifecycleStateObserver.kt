/*
 * Forwards each lifecycle event to whatever handler the State holds at that moment. Because
 * handler.value is read per event, a replaced handler takes effect without re-registering the
 * observer.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleStateObserver(
    private val handler: State<(LifecycleOwner, Lifecycle.Event) -> Unit>,
) : LifecycleEventObserver {
    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        handler.value.invoke(owner, event)
    }
}
