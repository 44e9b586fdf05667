package com.jalvolor.uikit.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Collects only while the lifecycle is at least STARTED; collection restarts when flow or
 * lifecycle changes.
 */
@Composable
fun <T> ObserveAsEvent(flow: Flow<T>, onEvent: (T) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    LaunchedEffect(flow, lifecycle) {
        lifecycleOwner.repeatOnLifecycle(
            state = Lifecycle.State.STARTED
        ) {
            // Main.immediate skips a re-dispatch when already on the main thread, so events are
            // handled at once.
            withContext(Dispatchers.Main.immediate) {
                flow.collect(onEvent)
            }
        }
    }
}

/** [ObserveAsEvent] called on the flow. */
@Composable
fun <T> Flow<T>.observeAsEvent(onEvent: (T) -> Unit) = ObserveAsEvent(this, onEvent)

/** [ObserveAsEvent] over a Compose state: each new value of the state is one event. */
@Composable
fun <T> State<T>.observeAsEvent(onEvent: (T) -> Unit) {
    val state = this
    val flow = remember(state) { snapshotFlow { state.value } }
    ObserveAsEvent(flow, onEvent)
}

@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // Keeps the observer calling the latest onEvent without re-registering on each recomposition.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // If `lifecycleOwner` changes, dispose and reset the effect
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle

        // Create an observer that triggers our remembered callback
        // for the new `LifecycleOwner`
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }

        // Add the observer to the lifecycle
        lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
