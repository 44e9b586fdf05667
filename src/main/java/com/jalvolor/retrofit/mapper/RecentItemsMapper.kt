/*
 * Builds the recent items as LeadFilter entries from every user in userLocal, every team in
 * teamsLocal and the given filters, each tagged with its FilterScope.
 */
package com.jalvolor.retrofit.mapper

import app.data.repository.TeamRepository
import app.data.repository.ProductRepository
import com.jalvolor.models.FilterScope
import com.jalvolor.models.LeadFilter
import com.jalvolor.retrofit.entities.recents.FilterEntity

class RecentItemsMapper(
    private val userLocal: ProductRepository,
    private val teamsLocal: TeamRepository
) {

    /**
     * A null data list adds no filters, and a null team list adds no teams; every entry gets 0L as
     * its first argument.
     */
    suspend fun toRecentItems(data: List<FilterEntity>?): MutableList<LeadFilter> {

        val usersAsRecentItems = userLocal.getAllUsers().map { LeadFilter(0L, jalvolorId = it.getData(), type = FilterScope.USER) }
        val teamsAsRecentItems = teamsLocal.getTeams().orEmpty().map { LeadFilter(0L, jalvolorId = it.getData(), type = FilterScope.TEAM) }
        val filtersAsRecentItems = data?.map { LeadFilter(0L, jalvolorId = it.id.toLong(), type = FilterScope.FILTER) } ?: listOf()

        // The order is fixed: users, then teams, then filters.
        return mutableListOf<LeadFilter>().apply {
            addAll(usersAsRecentItems)
            addAll(teamsAsRecentItems)
            addAll(filtersAsRecentItems)
        }

    }
}
