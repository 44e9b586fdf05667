/*
 * Converts pipelines between SQLite rows and the model, one at a time or as whole lists. The list
 * conversions keep the order and size of their input.
 */
package com.jalvolor.sqlite.entities

import app.pipeline.Pipeline
import com.jalvolor.models.ModelData

fun PipelineSqlite.toPipeline(): Pipeline {
    return Pipeline(
        data = ModelData(
            this.sqlIdOrNull,
            this.jalvolorIdOrNull,
            this.objectState
        ),
        name = this.name,
        orderNr = this.orderNr,
        isActive = this.isActive,
        isSelected = this.isSelected
    )
}

fun Pipeline.toPipelineSqlite(): PipelineSqlite {
    // Object state is not copied, so it keeps the PipelineSqlite default. A missing jalvolor id
    // stays null.
    return PipelineSqlite().also {
        // The model's id becomes the row's SQL id.
        it.setSqlId(this.id)
        it.jalvolorIdOrNull = this.jalvolorId
        it.name = this.name
        it.orderNr = this.orderNr
        it.isActive = this.isActive
        it.isSelected = this.isSelected
    }
}

/**
 * Each row goes through toPipeline, so every pipeline carries its row's object state.
 */
fun List<PipelineSqlite>.toPipelineList(): List<Pipeline> {
    return this.map { it.toPipeline() }
}

fun List<Pipeline>.toPipelineSqliteList(): List<PipelineSqlite> {
    return this.map { it.toPipelineSqlite() }
}
