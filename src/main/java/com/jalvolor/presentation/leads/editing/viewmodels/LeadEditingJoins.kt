package com.jalvolor.presentation.leads.editing.viewmodels

import analytics.AnalyticsFacade
import analytics.LeadFieldEvents
import app.customfield2.CustomField
import app.data.repository.LeadLabelRepository
import app.lead2.Lead
import app.lead2.LeadLabel
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.LeadSyncRepositoryImpl
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.CompanyDataUtils
import router.args.LeadEditInitArgs
import visibility.CustomFieldVisibilityOption

// The names the lead editor's view model (LeadEditingViewModel) calls, joined to the members that
// do that work under other names.

internal val LeadEditInitArgs.leadId: Long?
    get() = leadLocalId

/** The title a new lead starts with, when the caller hands one in. */
internal val LeadEditInitArgs.title: String?
    get() = titleProvided

/** Writes the lead locally and queues its create or update for the server. */
internal suspend fun LeadSyncRepositoryImpl.addDirtyEntity(lead: Lead) = updateEntity(lead)

/** The lead with its person and organization, from the local store. */
internal suspend fun LeadRepository.getLead(localId: Long): Lead? = hydrateLead(localId)

/** Removes the stored lead (one the server knows, by its remote id). */
internal suspend fun LeadRepository.deleteLead(lead: Lead) {
    lead.getData()?.let { deleteLead(it) }
}

internal suspend fun OrganizationRepository.getOrganization(localId: Long): Organization? = getByLocalId(localId)

internal suspend fun PersonRepository.getPerson(localId: Long): Person? = getByLocalId(localId)

internal suspend fun EntityDao.getUser(jalvolorId: Long): User? = getByJalvolorId(jalvolorId)

internal suspend fun LeadLabelRepository.fetchLabel(id: String): LeadLabel? = getLeadLabelById(id)

/** The lead's fields: those of a stored lead, or the active lead fields for a new one. */
internal suspend fun CustomFieldRepository.getFirstCustomField(localId: Long?): List<CustomField> =
    localId?.let { getFieldsForEntity(it, null, AnalyticsEntityType.LEAD) } ?: getActiveFields(AnalyticsEntityType.LEAD)

internal fun CompanyDataUtils.getVisibilityGroups(): List<CustomFieldVisibilityOption> = getVisibilityOptions()

/** The user's default currency code, which a new lead starts with. */
internal fun PreferencesStorage.getUserName(): String? = defaultCurrencyCode

internal fun AnalyticsFacade.leadTracker(): LeadFieldEvents = leadFieldEvents

internal fun LeadFieldEvents.trackLeadChanges(
    titleEdited: Boolean,
    valueEdited: Boolean,
    visibilityEdited: Boolean,
    linkedContactsEdited: Boolean,
    ownerEdited: Boolean,
) = logEdited(titleEdited, valueEdited, visibilityEdited, linkedContactsEdited, ownerEdited)
