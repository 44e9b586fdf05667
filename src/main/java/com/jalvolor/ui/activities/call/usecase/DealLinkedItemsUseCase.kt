/*
 * Configures LinkedItemsUseCase to resolve itemSqlId through organizationDatasource and read deals
 * by organization; endpoint has no default.
 */
package com.jalvolor.ui.activities.call.usecase

import app.data.repository.OrganizationRepository
import com.jalvolor.repositories.DealRepository

class DealLinkedItemsUseCase(
    itemSqlId: Long,
    override val endpoint: String,
    val organizationDatasource: OrganizationRepository,
    dealRepository: DealRepository
) : LinkedItemsUseCase(itemSqlId, dealRepository)
