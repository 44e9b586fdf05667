/*
 * Turns each value of a source LiveData into a single result through a suspend function and sets
 * that result as this LiveData's value. The source is observed only while this LiveData is active.
 * Each new source value cancels the pending computation and starts another, and going inactive
 * cancels it and detaches from the source.
 */
package com.jalvolor.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.jalvolor.common.util.launchWithHandler
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Similar to [androidx.lifecycle.Transformations.switchMap] but using coroutine of [CoroutineContextProvider]s
 */
class SuspendTransformLiveData<Source, Output> constructor(
    private val contextProvider: CoroutineContextProvider,
    private val source: LiveData<Source>,
    private val transformation: suspend (source: Source) -> Output
) : MutableLiveData<Output>() {
    private var job: Job? = null

    private val sourceObserver = Observer<Source> { sourceValue ->
        restartTransform(sourceValue)
    }

    override fun onActive() {
        source.observeForever(sourceObserver)
    }

    override fun onInactive() {
        job?.cancel()
        source.removeObserver(sourceObserver)
    }

    private fun restartTransform(sourceValue: Source) {
        job?.cancel()
        job = CoroutineScope(contextProvider.io()).launchWithHandler {
            val newResultValue = transformation(sourceValue)
            // The value setter may only be called on the main thread, so the result computed in
            // the io() context is assigned inside the main() context.
            withContext(contextProvider.main()) {
                value = newResultValue
            }
        }
    }
}
