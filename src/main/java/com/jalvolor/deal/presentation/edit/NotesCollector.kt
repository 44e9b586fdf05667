/*
 * Emits each deal's title, or an empty string when the deal or its title is null.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal2
import kotlinx.coroutines.flow.FlowCollector

internal class NotesCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Deal2?> {
    override suspend fun emit(deal: Deal2?) {
        downstream.emit(deal?.title ?: "")
    }
}
