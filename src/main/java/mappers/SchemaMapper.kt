/*
 * Maps comment summaries between the stored CommentsSummary and CommentSummaryModel; toSchema
 * takes the note id from its caller.
 */
package mappers

import app.activity4.CommentsSummary
import com.jalvolor.models.CommentSummaryModel

class SchemaMapper {

    fun toDomain(schema: CommentsSummary): CommentSummaryModel {
        // A null user id list becomes an empty set, and duplicate ids collapse.
        return CommentSummaryModel(schema.totalCount, schema.usersIds?.toSet() ?: emptySet())
    }

    fun toSchema(noteId: Long, domain: CommentSummaryModel): CommentsSummary {
        return CommentsSummary(noteId, domain.totalCount, domain.usersIds.toSet().toList())
    }
}
