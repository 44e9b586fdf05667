/*
 * Runs one combined local search over the chosen entity kinds and turns each raw row into a
 * SearchResult. resolveResultType picks each row's kind, and rows it cannot classify are dropped.
 * Every nested part present on the row is then mapped to its model.
 */
package com.jalvolor.room.datasources

import com.jalvolor.common.util.toActivityItem
import com.jalvolor.common.util.IconResolver
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.SearchResult
import com.jalvolor.models.SearchResultList
import com.jalvolor.room.entities.lead.toLeadNoSources
import remoteconfig.RemoteConfig
import app.customfields2.RoomSearchResults
import app.customfields2.SearchQueryBuilder
import app.relativedate.DateFormatter2
import app.data.repository.SearchRepository

class SearchLocalDataSource(
    private val searchDao: SearchQueryBuilder,
    private val remoteConfig: RemoteConfig,
    private val dateFormatter: DateFormatter2,
    private val typeIconResolver: IconResolver,
) : SearchRepository {

    override suspend fun searchItems(
        searchConstraint: SearchConstraint,
        searchPersons: Boolean,
        searchOrganizations: Boolean,
        searchDeals: Boolean,
        searchLeads: Boolean,
        searchActivities: Boolean
    ): SearchResultList {
        // The five flags are passed straight to the query builder, which decides which entity
        // kinds are searched.
        val rows = searchDao.searchAll(
            searchConstraint,
            searchPersons,
            searchOrganizations,
            searchDeals,
            searchLeads,
            searchActivities
        )

        val items = rows.mapNotNull { c ->
            val type = resolveResultType(c) ?: return@mapNotNull null

            // All present parts are mapped, not only the one matching the type, so a result may
            // carry several models.
            val person = c.person?.buildPerson()?.let(PersonEntityMapper::toModel)
            val organization = c.organization?.build()?.toOrganization()
            val deal = c.deals?.buildDeal()?.let(DealMapper2::toDealModel)
            val lead = c.lead?.toLeadNoSources()
            // An activity is turned into its list item with the date formatter and icon resolver.
            val activity = c.activity
                ?.build()
                ?.toActivity()
                ?.let { toActivityItem(it, dateFormatter, typeIconResolver) }

            SearchResult(
                type = type,
                notes = null,
                person = person,
                organization = organization,
                deal = deal,
                lead = lead,
                activitySubModel = activity,
                supportArchive = remoteConfig.isEnabled("android_archived_enabled")
            )
        }

        return SearchResultList(items, false)
    }

    /**
     * Ids are checked in a fixed order, and the first one set wins. For example, with dealLocalId
     * null, personLocalId 7 and orgLocalId 2, the result is PERSON.
     */
    fun resolveResultType(result: RoomSearchResults): SearchEntity? = when {
        result.dealLocalId != null -> SearchEntity.DEAL
        result.personLocalId != null -> SearchEntity.PERSON
        result.orgLocalId != null -> SearchEntity.ORGANIZATION
        result.leadLocalId != null -> SearchEntity.LEAD
        result.activityLocalId != null -> SearchEntity.ACTIVITY
        else -> null
    }
}
