/*
 * Configures LinkedItemsUseCase to resolve itemSqlId through personsDataSource and read deals by
 * person; endpoint defaults to "persons", so callers skipping it must name dealRepository.
 */
package com.jalvolor.ui.activities.call.usecase

import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import com.jalvolor.repositories.DealRepository

class PersonLinkedItemsUseCase(
    itemSqlId: Long,
    val personsDataSource: PersonRepository,
    private val organizationDatasource: OrganizationRepository,
    override val endpoint: String = "persons",
    dealRepository: DealRepository,
) : LinkedItemsUseCase(itemSqlId, dealRepository)
