package com.jalvolor.room.datasources

import filters.DealFilter
import filters.OrgFilter
import filters.PersonFilter

/**
 * Deletions are keyed either by server-side remote ids or by the filter objects themselves.
 */
internal interface RemoteFilterDeletionSource {
    fun deleteDealByRemoteId(dealRemoteId: Long)

    fun deleteOrgByRemoteId(orgRemoteId: Long)

    fun deleteFilterByRemoteId(filterRemoteId: Long)

    fun deleteFilterRecordByRemoteId(filterRemoteId: Long)

    fun deleteFilterLinkByRemoteId(filterRemoteId: Long)

    fun deletePersonByRemoteId(personRemoteId: Long)

    fun deleteOrgFilter(orgFilter: OrgFilter)

    fun deletePersonFilter(personFilter: PersonFilter)

    fun deleteDealFilter(dealFilter: DealFilter)
}
