package app.data.repository

import kotlinx.coroutines.flow.Flow
import app.lead2.Lead

/**
 * The BaseRepository key is a String, while local lookups, clearLead and saveLead's result use
 * Long.
 */
interface LeadRepository : BaseRepository<Lead, String> {
    suspend fun saveLead(lead: Lead): Long
    suspend fun getLeadByLocalId(id: Long): Lead?

    suspend fun getLeadByRemoteId(id: String): Lead?

    suspend fun deleteLeadByRemoteId(id: String)

    fun observeLead(localId: Long): Flow<Lead>
    suspend fun clearLead(id: Long)

    suspend fun updateLeadTitle(id: String, title: String): Lead?
}
