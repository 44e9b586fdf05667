package com.jalvolor.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * [map] for a source whose value may still be unset: the mapper receives it as nullable.
 */
fun <X, Y> LiveData<X>.mapValue(mapper: (X?) -> Y): LiveData<Y> = map { mapper(it) }

/**
 * Maps each value of [source] with a suspending [mapper] on the IO dispatcher; the result is
 * posted when it is done, and a newer source value cancels a mapping still running.
 */
class SuspendMappedLiveData<X, Y>(
    source: LiveData<X>,
    private val contextProvider: CoroutineContextProvider,
    private val mapper: suspend (X?) -> Y?,
) : MediatorLiveData<Y>() {

    private var job: Job? = null

    init {
        addSource(source) { value ->
            job?.cancel()
            job = CoroutineScope(contextProvider.main()).launch {
                val mapped = withContext(contextProvider.io()) { mapper(value) }
                @Suppress("UNCHECKED_CAST")
                setValue(mapped as Y)
            }
        }
    }
}

fun <X, Y> LiveData<X>.mapSuspend(
    contextProvider: CoroutineContextProvider,
    mapper: suspend (X?) -> Y?,
): SuspendMappedLiveData<X, Y> = SuspendMappedLiveData(this, contextProvider, mapper)
