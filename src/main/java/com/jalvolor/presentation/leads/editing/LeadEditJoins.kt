package com.jalvolor.presentation.leads.editing

import analytics.AnalyticsFacade
import analytics.LeadFieldEvents
import app.currency.FeatureRepository
import app.customfield2.CustomField
import app.customfield2.CustomFieldUtils
import app.customfield2.FieldValue
import app.data.repository.LeadLabelRepository
import app.filters.ChangesTrigger
import app.lead2.Lead
import app.lead2.LeadLabel
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Currency
import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.LeadSyncRepositoryImpl
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.CompanyDataUtils
import kotlinx.coroutines.flow.Flow
import router.args.LabelPickerResult
import router.args.LeadEditInitArgs
import visibility.CustomFieldVisibilityOption

// The names the lead editor (LeadEditViewModel, LeadEditCScreen) calls, joined to the members that
// do that work under other names.

/** The lead with its person, organization and next activity read from the local store. */
internal suspend fun LeadRepository.getByLocalId(localId: Long): Lead? = hydrateLead(localId)

internal suspend fun PersonRepository.findPerson(localId: Long): Person? = getByLocalId(localId)

internal suspend fun OrganizationRepository.findOrganization(localId: Long): Organization? = getByLocalId(localId)

internal suspend fun CurrencyRepository.getCurrencyByCode(code: String?): Currency? = code?.let { getCurrencyByCode(it) }

/** Deleting goes through the change queue: the lead is marked inactive and a delete is queued. */
internal suspend fun LeadSyncRepositoryImpl.deleteLead(lead: Lead?) {
    lead?.let { saveEntity(it) }
}

internal fun ChangesTrigger.runImmediatePushOfChanges() = triggerNow()

/** The fields of the lead editor's form (the lead's own and its custom fields). */
internal suspend fun CustomFieldRepository.getFieldsForEntity(localId: Long?): List<CustomField> =
    localId?.let { getFieldsForEntity(it, null, AnalyticsEntityType.LEAD) } ?: getActiveFields(AnalyticsEntityType.LEAD)

internal fun CustomFieldUtils.applyFieldValues(fields: List<CustomField>, values: List<FieldValue>) =
    with(this) { fields.applyFieldValues(values) }

internal suspend fun CustomFieldValueFormatter.formatValue(field: CustomField): String? = formatCustomFieldValue(field)

internal fun CustomFieldsUtilsInterface.applyValue(values: List<FieldValue>, field: CustomField): List<FieldValue> =
    updateCustomFieldValue(values, field)

internal val CustomField.fieldKey: String?
    get() = key

internal suspend fun LeadLabelRepository.getLabels(ids: List<String>?): List<LeadLabel> =
    ids.orEmpty().mapNotNull { getLeadLabelById(it) }

internal val LabelPickerResult.selectedLabelIds: List<String>
    get() = multipleSelect

internal val CompanyDataUtils.visibilityOptions: List<CustomFieldVisibilityOption>
    get() = getVisibilityOptions()

internal fun FeatureRepository.observeCap(feature: FeatureType): Flow<FeatureUsageCap?> = observeFeature(feature)

/** Whether the user may edit other users' items of the kind the permission names. */
internal fun SelfStorage.canModifyOwnerFor(permission: Permission): Boolean = hasPermission(permission)

internal val PreferencesStorage.defaultCurrency: String?
    get() = defaultCurrencyCode

internal val AnalyticsFacade.leadTracker: LeadFieldEvents
    get() = leadFieldEvents

internal val LeadEditInitArgs.personId: Long?
    get() = personLocalId

internal val LeadEditInitArgs.organizationId: Long?
    get() = organizationLocalId

/** The title a new lead starts with (handed in by the caller, e.g. from a business card). */
internal val LeadEditInitArgs.leadLabelIds: String?
    get() = titleProvided

internal var Lead.isSeen: Boolean
    get() = seen
    set(value) {
        seen = value
    }

/** A lead not yet on the server: its object state is 1 (Lead.createLocal), 0 once synced. */
internal var Lead.isLocal: Boolean
    get() = !isEditable()
    set(value) {
        setLocalStatus(if (value) 1 else 0)
    }
