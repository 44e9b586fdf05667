/*
 * Declares one suspending search taking a SearchQuery and a Boolean per entity kind, returning
 * everything in one SearchResultList.
 */
package app.data.repository

import com.jalvolor.models.SearchQuery
import com.jalvolor.models.SearchResultList

interface SearchRepository {
   suspend fun searchItems(
       searchConstraint: SearchQuery,
       searchPersons: Boolean,
       searchOrganizations: Boolean,
       searchDeals: Boolean,
       searchLeads : Boolean,
       searchActivities: Boolean
   ): SearchResultList

}
