/*
 * Holds the latest import state in a StateFlow that starts idle. updateState writes new values
 * from coroutines on an IO dispatcher limited to parallelism one, so at most one write runs at a
 * time.
 */
package com.jalvolor.util.contactsimport

import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow

class ImportContactStateFlow {
    val stateFlow = MutableStateFlow<ImportState>(ImportState.ImportStateIdle)

    @OptIn(ExperimentalCoroutinesApi::class)
    private val updateDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Returns at once and sets the value asynchronously, so readers may briefly still see the
     * previous state.
     */
    fun updateState(importState: ImportState) {
        launchWithDefaultHandler(CoroutineScope(updateDispatcher)) {
            stateFlow.value = importState
        }
    }
}
