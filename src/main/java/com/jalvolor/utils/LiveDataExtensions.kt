package com.jalvolor.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import id.CoroutineContextProvider
import kotlinx.coroutines.flow.Flow

/**
 * Removing first lets a caller re-register a source with a new callback. MediatorLiveData throws
 * if the same source is added again with a different observer.
 */
fun <E> MediatorLiveData<out Any>.observeSource(source: LiveData<E>, onChanged: (E) -> Unit) {
    this.removeSource(source)
    this.addSource(source, Observer<E> { onChanged(it) })
}

/**
 * Creates a [SuspendTransformLiveData] that transforms this [LiveData] asynchronously on [contextProvider].
 *
 * @param contextProvider The context provider to use.
 * @param transformation Transformation function that takes the source value and returns a new one.
 * @return The new [SuspendTransformLiveData].
 */

fun <Source, Output> LiveData<Source>.mapAsync(
    contextProvider: CoroutineContextProvider,
    transformation: suspend (input: Source) -> Output
): SuspendTransformLiveData<Source, Output> =
    SuspendTransformLiveData(
        contextProvider = contextProvider,
        source = this.distinctUntilChanged(),
        transformation = transformation
    )
/**
 * Like mapAsync, the source is deduplicated first, so transformation runs only when the source
 * value actually changes.
 */
fun <Source, Output> LiveData<Source>.mapFlow(
    contextProvider: CoroutineContextProvider,
    transformation: suspend (input: Source) -> Flow<Output>
): FlowTransformLiveData<Source, Output> =
    FlowTransformLiveData(
        contextProvider = contextProvider,
        source = this.distinctUntilChanged(),
        transformation = transformation
    )


/**
 * Emits the first value unconditionally, even null, so observers always get an initial value.
 * After that, a value is emitted only when it differs from the last one by equals.
 */
fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T> =
    MediatorLiveData<T>().apply {
        addSource(this@distinctUntilChanged, object : Observer<T> {
            private var initialized = false
            private var lastValue: T? = null

            override fun onChanged(t: T) {
                // avoid skipping initial null value
                if (!initialized) {
                    initialized = true
                    lastValue = t
                    value = t
                    return
                }
                // Handle potential null output while avoiding NPE
                if (t == null && lastValue != null || t != lastValue) {
                    lastValue = t
                    value = t
                }
            }
        })
    }

/**
 * Maps [source] by applying [transformedValue] to its current value and skips repeated results.
 */
fun <E, T> mapDistinct(source: LiveData<E>, transformedValue: (E?) -> T): LiveData<T> =
    source.map { transformedValue(source.value) }.distinctUntilChanged()

/** [mapDistinct] called on its source (the lead conversion's form). */
@JvmName("mapDistinctOf")
fun <E, T> LiveData<E>.mapDistinct(transformedValue: (E?) -> T): LiveData<T> = mapDistinct(this, transformedValue)
