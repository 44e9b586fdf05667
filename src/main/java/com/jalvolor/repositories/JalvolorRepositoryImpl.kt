/*
 * Implements ItemRepository by handing each call to the matching entity repository. Plain id
 * lookups pass straight through. The ById-or-name methods and renameOrganization call the
 * shadow-record methods instead. They turn a null name into an empty string and read the default
 * visibility for that entity type from SelfStorage.
 */
package com.jalvolor.repositories

import app.activity5.ActivityTypeModel
import app.models.organization.Organization
import app.models.organization.Person
import app.remote.ItemRepository
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.Deal

class JalvolorRepositoryImpl(
    private val currencyRepository: CurrencyRepository,
    private val pdActivityTypeRepository: ActivityTypeRepository,
    private val dealRepository: DealRepository,
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository,
    private val userSelf: SelfStorage
) : ItemRepository {

    /**
     * Persons go through refreshOrDelete, while organizations use getOrFetchByJalvolorId and deals
     * use fetchDeal.
     */
    override suspend fun getPersonById(id: Long): Person? =
        personRepository.refreshOrDelete(id)

    override suspend fun getOrganizationById(id: Long): Organization? =
        organizationRepository.getOrFetchByJalvolorId(id)

    override suspend fun getDealById(id: Long): Deal? =
        dealRepository.fetchDeal(id)

    override suspend fun getFieldsForType(type: String): ActivityTypeModel? =
        pdActivityTypeRepository.findByType(type)

    /**
     * This always calls createShadowDeal, with the deal visibility key, whatever the id resolves
     * to.
     */
    override suspend fun getDealByIdOrName(dealId: Long, dealName: String?): Deal? =
        dealRepository.createShadowDeal(dealId, dealName ?: String(), userSelf.getInt("default.visibility.deal"))

    /**
     * Uses the organization default visibility, the same key as getOrganizationByIdOrName.
     */
    override suspend fun renameOrganization(id: Long, name: String): Organization? =
        organizationRepository.createShadowOrganization(id, name, userSelf.getInt("default.visibility.organization"))

    override suspend fun getOrganizationByIdOrName(id: Long, name: String?): Organization? =
            organizationRepository.getOrCreateShadowOrganization(id, name ?: String(), userSelf.getInt("default.visibility.organization"))

    /**
     * Same pattern as organizations, but it reads the person visibility key.
     */
    override suspend fun getPersonByIdOrName(id: Long, name: String?): Person? =
        personRepository.getOrCreateShadowPerson(id, name ?: String(), userSelf.getInt("default.visibility.person"))
}
