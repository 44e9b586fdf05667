/*
 * Reads and stores comment summaries by note id through CommentsSummaryDao. SchemaMapper converts
 * between the stored CommentsSummary entity and the CommentSummaryModel domain type in both
 * directions.
 */
package com.jalvolor.room.datasources

import com.jalvolor.models.CommentSummaryModel
import app.customfields2.CommentsSummaryDao
import app.activity4.CommentsSummary
import mappers.SchemaMapper
import app.data.repository.NoteDomainRepository

class NoteLocalDatasource(
    private val local: CommentsSummaryDao,
    private val databaseMapper: SchemaMapper,
) : NoteDomainRepository {

    override suspend fun getNoteById(noteId: Long): CommentSummaryModel? {
        val entity = local.getSummary(noteId)
        // If no row exists for noteId, the method returns null and the mapper is not called.
        return entity?.let { databaseMapper.toDomain(it) }
    }

    override suspend fun saveNote(noteId: Long, domain: CommentSummaryModel) {
        // Persist via mapping to the Room entity
        val entity: CommentsSummary = databaseMapper.toSchema(noteId, domain)
        local.insertSummary(entity)
    }
}
