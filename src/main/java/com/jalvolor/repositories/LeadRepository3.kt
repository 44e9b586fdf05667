/*
 * Declares saving a lead and observing one lead by local id.
 */
package com.jalvolor.repositories

import app.lead2.Lead
import kotlinx.coroutines.flow.Flow

interface LeadRepository3 {

    suspend fun saveLead(lead: Lead)

    fun observeLead(localId: Long?): Flow<Lead?>
}
