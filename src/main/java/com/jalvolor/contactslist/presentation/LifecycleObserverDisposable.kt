/*
 * Returned from a DisposableEffect, this removes the given observer from the given Lifecycle when
 * the effect leaves composition or restarts.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

internal class LifecycleObserverDisposable(
    private val lifecycleOwner: Lifecycle,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.removeObserver(observer)
    }
}
