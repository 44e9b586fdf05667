/*
 * Loads the deals linked to a locally stored record in two stages. loadItems maps itemSqlId to an
 * OrganizationBase through the subclass's repository. loadItemsForJalvolorId then refreshes deal
 * data from the endpoint using that record's remote id, and reads deals back by itemSqlId. The
 * runtime subclass, checked with when, picks both the lookup repository and the deal query.
 */
package com.jalvolor.ui.activities.call.usecase

import app.models.organization.OrganizationBase
import com.jalvolor.models.Deal
import com.jalvolor.repositories.DealRepository

abstract class LinkedItemsUseCase(
    private val itemSqlId: Long,
    private val dealRepository: DealRepository,
) {
    abstract val endpoint: String

    suspend fun loadItems(): List<Deal> {
        val jalvolorOrganization: OrganizationBase? = when (this) {
            is PersonLinkedItemsUseCase -> this.personsDataSource.getByLocalId(itemSqlId)
            is DealLinkedItemsUseCase -> this.organizationDatasource.getByLocalId(itemSqlId)
            else -> null
        }
        return loadItemsForJalvolorId(jalvolorOrganization?.id)
    }

    /**
     * @return list of related items
     */
    private suspend fun loadItemsForJalvolorId(
        jalvolorId: Long?
    ): List<Deal> {
        // A missing record, or one without a remote id, yields an empty list and skips the
        // refresh.
        if (jalvolorId == null) return listOf()
        // Suspends until the refresh finishes, so the query below runs only afterwards.
        dealRepository.updateDealItems(endpoint, jalvolorId)
        return when (this) {
            is PersonLinkedItemsUseCase -> dealRepository.getDealsForPerson(itemSqlId)
            is DealLinkedItemsUseCase -> dealRepository.getDealsForOrganization(itemSqlId)
            else -> listOf()
        }
    }
}
