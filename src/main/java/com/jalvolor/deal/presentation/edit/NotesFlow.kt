/*
 * Each collect call collects the deal source again through a new NotesCollector, so it yields one
 * title string per deal and never null.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotesFlow(
    private val source: Flow<Deal2?>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(NotesCollector(collector))
    }
}
