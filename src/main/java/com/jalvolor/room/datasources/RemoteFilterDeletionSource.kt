/*
 * Declares nine delete operations for deals, organizations, persons and filter data: six take a
 * remote id, and three take the stored filter object itself; implementers decide how each one
 * runs.
 */
package com.jalvolor.room.datasources

import filter.DealFilterRoom
import filter.OrganizationFilterRoom
import filter.PersonFilterRoom

interface RemoteFilterDeletionSource {
    fun deleteDealByRemoteId(dealRemoteId: Long)

    fun deleteOrgByRemoteId(orgRemoteId: Long)

    fun deleteFilterByRemoteId(filterRemoteId: Long)

    fun deleteFilterRecordByRemoteId(filterRemoteId: Long)

    fun deleteFilterLinkByRemoteId(filterRemoteId: Long)

    fun deletePersonByRemoteId(personRemoteId: Long)

    fun deleteOrgFilter(orgFilter: OrganizationFilterRoom)

    fun deletePersonFilter(personFilter: PersonFilterRoom)

    fun deleteDealFilter(dealFilter: DealFilterRoom)
}
