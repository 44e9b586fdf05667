/*
 * Pairs a deal's remote pipeline id and stage id, either of which may be null.
 */
package com.jalvolor.models

data class DealData(
    val pipelineRemoteId: Long?,
    val stageRemoteId: Long?
)
