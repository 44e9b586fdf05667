/*
 * Contract to list, bulk save, delete or look up lead labels, which are keyed by String ids.
 */
package app.data.repository

import app.lead2.LeadLabel

interface LeadLabelRepository {
    suspend fun getAllLeadLabels(): List<LeadLabel>
    suspend fun saveLeadLabels(leadLabels: List<LeadLabel>)
    suspend fun deleteLeadLabel(jalvolorId: String)
    suspend fun getLeadLabelById(id: String): LeadLabel?
}
