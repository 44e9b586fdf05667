package com.jalvolor.repositories

import api.CustomFieldApi
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Deal
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import contact.Organization
import app.models.organization.Person
import dao.CustomFieldDao
import dao.DealDao
import dao.LeadDao
import dao.OrganizationDao
import dao.PersonDao
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import app.lead2.Lead
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import remoteconfig.RemoteConfig

class CustomFieldRepository(override val di: DI) : DIAware {

    private val dealDao: DealDao by instance()
    private val personDao: PersonDao by instance()
    private val organizationDao: OrganizationDao by instance()
    private val leadDao: LeadDao by instance()
    private val transactionRunner: TransactionRunner by instance()
    private val customFieldApi: CustomFieldApi by instance()
    val customFieldDao: CustomFieldDao by instance()
    private val keyValueStorage: PreferencesStorage by instance()
    private val remoteConfig: RemoteConfig by instance()

    fun organizationsWithCustomFields(organizations: Flow<Organization>, entityId: Long?) =
        organizations.map { organization -> organizationWithCustomFields(organization, entityId) }

    fun personsWithCustomFields(persons: Flow<Person>, entityId: Long?) =
        persons.map { person -> personWithCustomFields(person, entityId, true) }

    /**
     * Pairs the remote id with the pipeline id. A null deal yields (null, null), which makes
     * observeCustomFields use the local id and pass a null pipeline id.
     */
    fun dealIds(deals: Flow<Deal?>) =
        deals.map { deal -> deal?.jalvolorId to deal?.pipelineId }

    /**
     * Only deals supply a pipeline id, so the second element stays null here and for organizations
     * and leads.
     */
    fun personIds(persons: Flow<Person?>) =
        persons.map { person -> person?.jalvolorId to null }

    fun organizationIds(organizations: Flow<Organization?>) =
        organizations.map { organization -> organization?.jalvolorId to null }

    fun leadIds(leads: Flow<Lead?>) =
        leads.map { lead -> lead?.jalvolorId to null }

    /**
     * Each new id pair cancels the previous DAO observation, so only fields for the most recent
     * ids are emitted.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeCustomFields(
        entityIds: Flow<Pair<Long?, Long?>>,
        entityLocalId: Long,
        entityType: AnalyticsEntityType,
    ) = entityIds.flatMapLatest { (jalvolorId, pipelineId) ->
        // Falls back to the local id while the entity has no remote id
        customFieldDao.observeCustomFields(jalvolorId ?: entityLocalId, pipelineId, entityType)
    }
}
