/*
 * Contract for writing a comments summary and reading one back by note id.
 */
package app.customfields2

import app.activity4.CommentsSummary

interface CommentsSummaryDao {
    fun insertSummary(summary: CommentsSummary)

    fun getSummary(noteId: Long): CommentsSummary?
}
