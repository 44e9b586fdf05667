package com.jalvolor.repositories

import app.models.organization.Person
import kotlinx.coroutines.flow.FlowCollector

/**
 * No-operation Flow emitter that immediately completes without emitting values.
 */
private class NoOpFlowLambda :
    suspend (FlowCollector<Person>) -> Unit {
    /**
     * The body is empty, so the flow completes without emitting anything.
     */
    override suspend fun invoke(collector: FlowCollector<Person>) {
    }
}
