package com.jalvolor.retrofit.mapper

import app.data.repository.TeamRepository
import com.jalvolor.datasource.local.UserRepository
import com.jalvolor.models.FilterScope
import com.jalvolor.models.LeadFilter
import com.jalvolor.retrofit.entities.recents.FilterEntity

class RecentItemsMapper(
    private val userLocal: UserRepository,
    private val teamsLocal: TeamRepository
) {

    /**
     * The result lists users first, then teams, then filters, and every entry has id 0L. A null
     * data list adds no filters, but users and teams are still included.
     */
    suspend fun toRecentItems(data: List<FilterEntity>?): MutableList<LeadFilter> {

        val usersAsRecentItems = userLocal.getUsers().map { LeadFilter(0L, data = it.data, scope = FilterScope.USER) }
        val teamsAsRecentItems = teamsLocal.getTeams().map { LeadFilter(0L, data = it.data, scope = FilterScope.TEAM) }
        val filtersAsRecentItems = data?.map { LeadFilter(0L, data = it.id, scope = FilterScope.FILTER) } ?: listOf()

        return mutableListOf<LeadFilter>().apply {
            addAll(usersAsRecentItems)
            addAll(teamsAsRecentItems)
            addAll(filtersAsRecentItems)
        }

    }
}
