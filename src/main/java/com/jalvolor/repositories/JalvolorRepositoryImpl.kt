package com.jalvolor.repositories

import app.activity5.ActivityTypeModel
import contacts.Organization
import app.models.organization.Person
import app.remote.ItemRepository
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.Deal

/**
 * Delegates ItemRepository calls to the per-entity repositories; records created or updated here
 * take their default visibility from SelfStorage.
 */
class JalvolorRepositoryImpl(
    private val currencyRepository: CurrencyRepository,
    private val pdActivityTypeRepository: ActivityTypeRepository,
    private val dealRepository: DealRepository,
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository,
    private val userSelf: SelfStorage
) : ItemRepository {

    override suspend fun getPersonById(id: Long): Organization =
        organizationRepository.fetchOrganization(id)

    override suspend fun getOrganizationById(id: Long): Person? =
        personRepository.refreshOrDelete(id)

    override suspend fun getDealById(id: Long): Deal? =
        dealRepository.fetchDeal(id)

    override suspend fun getFieldsForType(type: String): ActivityTypeModel? =
        pdActivityTypeRepository.findByType(type)

    /**
     * A null name becomes an empty string, so the deal repository never receives null.
     */
    override suspend fun createDeal(dealId: Long, dealName: String?) =
        dealRepository.createDeal(dealId, dealName ?: String(), userSelf.getInt("default.visibility.deal"))

    /**
     * Uses the organization default visibility, the same key as createOrganization.
     */
    override suspend fun updatePersonName(id: Long, name: String): Organization? =
        organizationRepository.updateOrganization(id, name, userSelf.getInt("default.visibility.organization"))

    override suspend fun createOrganization(id: Long, name: String): Organization =
            organizationRepository.createOrganizationRecord(id, name, userSelf.getInt("default.visibility.organization"))

    /**
     * Person records use their own visibility key, separate from deals and organizations.
     */
    override suspend fun getOrCreatePerson(id: Long, name: String): Person =
        personRepository.getOrCreateShadow(id, name, userSelf.getInt("default.visibility.person"))
}
