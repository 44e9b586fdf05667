/*
 * Implements FollowerRemoteSource by asking RelatedIdsApi for the ids linked to a deal, person,
 * organization or lead, and returns the response's data list, or an empty list when data is null.
 * Lead ids are strings, and the others are Long.
 */
package com.jalvolor.retrofit.datasource

import api3.RelatedIdsApi
import app.filters.FollowerRemoteSource

class RelatedIdsRemoteDataSource(private val api: RelatedIdsApi) : FollowerRemoteSource {

	override suspend fun getDealFollowerIds(dealId: Long): List<Long> = api.getDealFiles(dealId).data ?: emptyList()

	override suspend fun getPersonFollowerIds(personId: Long): List<Long> = api.getPersonFiles(personId).data ?: emptyList()

	override suspend fun getOrganizationFollowerIds(organizationId: Long): List<Long> =
		api.getOrganizationFiles(organizationId).data ?: emptyList()

	override suspend fun getLeadFollowerIds(leadId: String): List<Long> = api.getLeadFiles(leadId).data ?: emptyList()

}
