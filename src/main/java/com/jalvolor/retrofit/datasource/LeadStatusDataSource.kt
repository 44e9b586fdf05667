/*
 * Sends partial lead updates through LeadService.updateLeadFromMap, each as a map with a single
 * key. Any Exception is logged to CrashReporter and not rethrown, and setLeadArchived then returns
 * false.
 */
package com.jalvolor.retrofit.datasource

import api3.LeadService
import app.filters.LeadLocalStore

/**
 * Remote data source for modifying the status of a lead
 */
class LeadStatusDataSource(private val leadsApi: LeadService) : LeadLocalStore {
    override suspend fun markLeadSeen(leadId: String) {
        try {
            val body: MutableMap<String, Any> = HashMap()
            body["was_seen"] = true

            leadsApi.updateLeadFromMap(
                entityId = leadId,
                body = HashMap(body)
            )
        } catch (ex: Exception) {
            analytics3.CrashReporter.logError(ex)
        }
    }

    override suspend fun setLeadArchived(leadId: String, isArchived: Boolean): Boolean {
        try {
            val body: MutableMap<String, Any> = HashMap()
            body["is_archived"] = isArchived

            // Success means the response echoes back the requested archive flag; a null response
            // or null data compares unequal and gives false.
            return leadsApi.updateLeadFromMap(
                entityId = leadId,
                body = HashMap(body)
            )?.data?.isArchived == isArchived
        } catch (ex: Exception) {
            analytics3.CrashReporter.logError(ex)
        }
        return false
    }
}
