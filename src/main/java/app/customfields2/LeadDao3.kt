/*
 * Abstract lead DAO that adds upsert and paging helpers on top of abstract queries a subclass
 * supplies. upsertLead copies the local id of a stored row with the same remote id into the entity
 * before calling insertLead, so the insert targets that existing row. The three paged methods
 * build SQL text and a matching argument list by hand and pass them to rawPagingSource. Each of
 * them appends the caller's orderBy text unchanged after ORDER BY.
 */
package app.customfields2

import androidx.paging.PagingSource
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.jalvolor.room.entities.lead.LeadRoom
import kotlinx.coroutines.flow.Flow

abstract class LeadDao3 {

    // Reuses the local id of an already stored lead with the same remote id before inserting.
    fun upsertLead(leadRoom: LeadRoom): Long {
        // Only runs when jalvolorId is set; with a null remote id or no stored match, the entity's
        // localId is left as it was. This mutates the passed-in object.
        leadRoom.jalvolorId?.let { remote ->
            getByRemoteId(remote)?.let { existing ->
                leadRoom.localId = existing.localId
            }
        }
        return insertLead(leadRoom)
    }

    abstract fun getByLocalId(id: Long): LeadRoom?

    abstract fun getByRemoteId(id: String): LeadRoom?

    protected abstract fun insertLead(item: LeadRoom): Long

    abstract fun updateCustomField(
        leadLocalId: Long,
        customFieldKey: String,
        customFieldSuffix: String,
        customFieldValue: String?
    )

    abstract fun markSeenByLocalId(localId: Long)

    abstract fun setArchived(localId: Long, isArchived: Boolean)

    abstract fun deleteByLocalId(leadLocalId: Long)

    abstract fun deleteByRemoteId(id: String)

    abstract fun deleteById(id: Long)

    abstract fun count(): Int

    abstract fun byPersonIds(personRemoteIds: List<Long>, limit: Int): List<LeadRoom>

    abstract fun countUpdatedSince(timestamp: Long): Int

    abstract fun getAllByArchived(isArchived: Boolean): List<LeadRoom>

    abstract fun observeByLocalId(localId: Long): Flow<LeadRoom?>

    /**
     * Every paged helper ends here; the query is passed on as built, with its arguments in the
     * same order as its placeholders.
     */
    abstract fun rawPagingSource(query: SupportSQLiteQuery): PagingSource<Int, LeadRoom>

    abstract fun getAll(): List<LeadRoom>

    fun pagedLeadsByFilter(
        isArchived: Boolean,
        filterLocalId: Long,
        orderBy: String?
    ): PagingSource<Int, LeadRoom> {
        val sql = StringBuilder()
        val bindArgs = mutableListOf<Any>()
        // isArchived is bound twice, once for the relation row in the subquery and once for the
        // lead itself. The subquery matches relation leadIds against the lead's jalvolorId, not
        // its localId.
        sql.append("SELECT * FROM leads WHERE jalvolorId IN (SELECT lead_filters_relations.leadId FROM lead_filters_relations WHERE lead_filters_relations.filterId = ? AND lead_filters_relations.isArchived = ?) AND isArchived = ? AND isActive = 1 ORDER BY ")
        // Arguments must follow placeholder order: filterId first, then the relation's isArchived,
        // then the lead's isArchived.
        bindArgs.add(filterLocalId)
        bindArgs.add(isArchived)
        bindArgs.add(isArchived)
        // orderBy is inserted as raw SQL text; a null value makes StringBuilder append the word
        // null, giving ORDER BY null.
        sql.append(orderBy)
        return rawPagingSource(SimpleSQLiteQuery(sql.toString(), bindArgs.toTypedArray()))
    }

    fun pagedLeads(isArchived: Boolean, orderBy: String?): PagingSource<Int, LeadRoom> {
        val sql = StringBuilder()
        val bindArgs = mutableListOf<Any>()
        sql.append("SELECT * FROM leads WHERE isArchived = ? AND isActive = 1 ORDER BY ")
        // Booleans are kept as Any here; SimpleSQLiteQuery binds them as 1 or 0 when the query
        // runs.
        bindArgs.add(isArchived)
        sql.append(orderBy)
        return rawPagingSource(SimpleSQLiteQuery(sql.toString(), bindArgs.toTypedArray()))
    }

    fun pagedLeadsByOwners(
        isArchived: Boolean,
        personRemoteIds: List<Long>,
        orderBy: String?
    ): PagingSource<Int, LeadRoom> {
        val sql = StringBuilder()
        val bindArgs = mutableListOf<Any>()
        sql.append("SELECT * FROM leads WHERE isArchived = ? AND isActive = 1 AND ownerId IN (")
        // One placeholder per owner id
        sql.append(personRemoteIds.joinToString(",") { "?" })
        // With an empty owner list the text becomes IN (), which SQLite accepts and which matches
        // no rows.
        sql.append(") ORDER BY ")
        bindArgs.add(isArchived)
        // Owner ids follow isArchived because that placeholder comes first in the text; e.g. ids
        // [7, 9] give ownerId IN (?,?) with arguments [isArchived, 7, 9].
        bindArgs.addAll(personRemoteIds)
        sql.append(orderBy)
        return rawPagingSource(SimpleSQLiteQuery(sql.toString(), bindArgs.toTypedArray()))
    }
}
