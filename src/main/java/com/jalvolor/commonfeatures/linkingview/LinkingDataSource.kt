/*
 * Declares suspending lookups of deals and leads tied to the given remote person ids, each capped
 * by a limit.
 */
package com.jalvolor.commonfeatures.linkingview

import app.lead2.Lead
import com.jalvolor.models.Deal

interface LinkingDataSource {
    suspend fun loadDealsByPersonIds(personRemoteIds: List<Long>, limit: Int): List<Deal>
    suspend fun loadLeadsByPersonIds(personRemoteIds: List<Long>, limit: Int): List<Lead>
}
