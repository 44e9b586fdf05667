package com.jalvolor.presentation.leads.customfields

import app.customfield2.CustomField
import app.customfields.CustomFieldActions
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import id.CoroutineContextProvider

// The names the lead custom fields' view model calls its repositories and fields by.

internal suspend fun PersonRepository.findPersonById(localId: Long): Person? = getByLocalId(localId)

internal suspend fun OrganizationRepository.findOrganizationById(localId: Long): Organization? = findByLocalId(localId)

/** The deal fields, known by their hashed (40 character) keys: those a converted lead's deal takes. */
internal suspend fun CustomFieldRepository.getHashKeyedFields(): List<CustomField> = getDealsByEntity()

internal val CustomField.isAddVisible: Boolean
    get() = isAddVisible()

/** The view model under the parameter names its module (app/di/leadcustomfields) passes. */
fun LeadCustomFieldsViewModel(
    leadLocalId: Long,
    customFieldsRepository: CustomFieldRepository,
    personRepository: PersonRepository,
    organizationRepository: OrganizationRepository,
    dataSource: CustomFieldActions,
    coroutineDispatcher: CoroutineContextProvider,
    presentationUtils: CustomFieldValueFormatter,
): LeadCustomFieldsViewModel = LeadCustomFieldsViewModel(
    leadLocalId = leadLocalId,
    customFieldsRepository = customFieldsRepository,
    personRepository = personRepository,
    orgRepository = organizationRepository,
    customFieldsUtils = dataSource,
    coroutineContextProvider = coroutineDispatcher,
    displayableCustomFieldExtensions = presentationUtils,
)
