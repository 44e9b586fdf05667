/*
 * Resolves organizations by local id or Jalvolor id, passing each lookup unchanged to the
 * organization repository.
 */
package com.jalvolor.base.business.domain.usecase

import app.currency.IdLookupRepository
import app.models.organization.Organization
import com.jalvolor.repositories.OrganizationRepository

/**
 * Implementation class of organization use cases
 */
internal class OrganizationUseCaseImpl(
    private val organizationRepository: OrganizationRepository
) : IdLookupRepository {

    override suspend fun findByLocalId(localId: Long): Organization? =
        organizationRepository.findByLocalId(localId = localId)

    /**
     * The Jalvolor id lookup maps to the repository's getByJalvolorId, and a null result is
     * returned as is.
     */
    override suspend fun findByJalvolorId(jalvolorId: Long): Organization? =
        organizationRepository.getByJalvolorId(jalvolorId = jalvolorId)
}
