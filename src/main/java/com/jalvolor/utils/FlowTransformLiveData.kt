/*
 * Turns each value of a source LiveData into a Flow and posts every value that Flow emits. The
 * source is observed only while this LiveData is active. Each new source value cancels the running
 * collection and starts another, and going inactive cancels it and detaches from the source.
 */
package com.jalvolor.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.jalvolor.common.util.launchWithHandler
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * Similar to [androidx.lifecycle.Transformations.switchMap] but using coroutine of [CoroutineContextProvider]s,
 * posting every value emitted by the transformed [Flow].
 */
class FlowTransformLiveData<Source, Output> constructor(
    private val contextProvider: CoroutineContextProvider,
    private val source: LiveData<Source>,
    private val transformation: suspend (source: Source) -> Flow<Output>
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
            transformation(sourceValue).collect {
                // postValue is used because collection runs in the io() context, off the main
                // thread. Values posted faster than the main thread handles them may collapse into
                // the last one.
                postValue(it)
            }
        }
    }
}
