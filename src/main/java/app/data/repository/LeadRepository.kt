package app.data.repository

import kotlinx.coroutines.flow.Flow
import app.lead2.Lead

/**
 * The remote key is a String, while local lookups, clearLead and saveLead's result use Long.
 */
interface LeadRepository {
    fun getLeadByLocalId(localId: Long): Lead?
    fun getLeadByRemoteId(remoteId: String): Lead?
    fun upsertLead(entity: Lead)
    suspend fun saveLead(lead: Lead): Long
    suspend fun loadLeadByLocalId(id: Long): Lead?

    suspend fun loadLeadByRemoteId(id: String): Lead?

    suspend fun deleteLeadByRemoteId(id: String)

    fun observeLead(localId: Long): Flow<Lead?>
    suspend fun clearLead(id: Long)

    suspend fun updateLeadTitle(id: String, title: String): Lead
}
