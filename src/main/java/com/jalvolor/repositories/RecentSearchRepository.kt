/*
 * Turns stored recent-search records into SearchResult objects for display, and stores new
 * records. Loading reads records from the recent-search local source and resolves each one by its
 * type against the matching local repository for people, organizations, activities, deals or
 * leads. Records that resolve to null are dropped from the list. Activity records also depend on a
 * remote config flag. Saving runs the insert through the transaction runner.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.IconResolver
import com.jalvolor.common.util.toActivityItem
import com.jalvolor.models.RecentSearch
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.SearchResult
import app.data.repository.ActivityRepository
import app.data.repository.DealRepository
import app.data.repository.LeadRepository
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository
import app.data.repository.RecentSearchRepository as RecentSearchesLocalDatasource
import app.relativedate.DateFormatter2 as DateFormatter
import remoteconfig.RemoteConfig

class RecentSearchRepository(
    val recentSearchLocal: RecentSearchesLocalDatasource,
    private val personLocal: PersonRepository,
    private val organizationLocal: OrganizationLocalDatasource,
    private val pdActivitiesLocal: ActivityRepository,
    private val dealLocal: DealRepository,
    private val leadDetailsLocal: LeadRepository,
    private val remoteConfig: RemoteConfig,
    private val transactionManager: TransactionRunner,
    private val dateFormatter: DateFormatter,
    private val typeIconResolver: IconResolver
) {

    /**
     * Returns null only for PROJECT records, and for ACTIVITY records when the search-activities
     * flag is off. Every other arm builds a SearchResult whatever the lookup returns, so a record
     * whose entity lookup finds nothing still produces a result.
     */
    private suspend fun resolveRecentSearch(
        recentSearch: RecentSearch
    ): SearchResult? {
        return when (recentSearch.type) {
            SearchEntity.PERSON -> {
                // supportArchive comes from the feature flag, not from the person, and is read again
                // for every entry.
                SearchResult(
                    type = SearchEntity.PERSON,
                    person = personLocal.getPersonByLocalId(recentSearch.localId),
                    supportArchive = remoteConfig.isEnabled("android_archived_enabled")
                )
            }

            SearchEntity.ORGANIZATION -> {
                SearchResult(
                    type = SearchEntity.ORGANIZATION,
                    organization = organizationLocal.getByLocalId(recentSearch.localId),
                    supportArchive = remoteConfig.isEnabled("android_archived_enabled")
                )
            }

            SearchEntity.ACTIVITY -> {
                // With the flag off, the activity entry is skipped entirely rather than shown as
                // an empty result.
                if (!remoteConfig.isEnabled("android_enable_search_activities")) {
                    null
                } else {
                    // The conversion to an activity item runs only when the lookup finds an
                    // activity; otherwise activitySubModel is set to null.
                    val activity = pdActivitiesLocal.getActivityByLocalId(recentSearch.localId)
                        ?.let { toActivityItem(it, dateFormatter, typeIconResolver) }
                    SearchResult(
                        type = SearchEntity.ACTIVITY,
                        activitySubModel = activity,
                        supportArchive = remoteConfig.isEnabled("android_archived_enabled")
                    )
                }
            }

            SearchEntity.DEAL -> {
                SearchResult(
                    type = SearchEntity.DEAL,
                    deal = dealLocal.findByLocalId(recentSearch.localId),
                    supportArchive = remoteConfig.isEnabled("android_archived_enabled")
                )
            }

            SearchEntity.PROJECT -> {
                null
            }

            SearchEntity.LEAD -> {
                SearchResult(
                    type = SearchEntity.LEAD,
                    lead = leadDetailsLocal.getLeadByLocalId(recentSearch.localId),
                    supportArchive = remoteConfig.isEnabled("android_archived_enabled")
                )
            }
        }
    }

    /**
     * Results keep the order of getAllRecentSearches, and a null list becomes an empty one. For
     * example, the records PERSON, PROJECT and DEAL yield two results, because the PROJECT record
     * resolves to null.
     */
    suspend fun loadRecentSearches(): List<SearchResult> {
        return recentSearchLocal
            .getAllRecentSearches()
            .orEmpty()
            .mapNotNull { resolveRecentSearch(it) }
    }

    /**
     * The type filter is applied at the local source before resolving. Asking for PROJECT, or for
     * ACTIVITY while its flag is off, gives an empty list.
     */
    suspend fun loadRecentSearchesByType(
        type: SearchEntity
    ): List<SearchResult> {
        return recentSearchLocal
            .getRecentSearches(type)
            .orEmpty()
            .mapNotNull { resolveRecentSearch(it) }
    }

    /**
     * The insert runs inside the runInTransaction block instead of being called directly.
     */
    suspend fun saveRecentSearch(recentSearch: RecentSearch) {
        transactionManager.runInTransaction {
            recentSearchLocal.insertRecentSearch(recentSearch)
        }
    }
}
