package com.jalvolor.organization.presentation.edit

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import app.customfield2.CustomField
import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldValue
import app.models.organization.Organization
import com.jalvolor.analytics.event.contacts.OrganizationCreated
import com.jalvolor.analytics.event.labels.DealLabelUpdated
import com.jalvolor.analytics.event.labels.LeadLabelUpdated
import com.jalvolor.analytics.event.labels.OrganizationLabelUpdated
import com.jalvolor.analytics.event.labels.PersonLabelUpdated
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import router.args.OrganizationEditArgs

// The names the organization editor calls, joined to the classes that do the work under other names.

/** The organization events of the edit screen. */
class OrganizationEditAnalytics(private val analytics: AnalyticsFacade) {
    fun trackOrganizationEdited(original: Organization, edited: Organization) =
        analytics.organizationEvents.logOrganizationUpdated(original, edited)

    fun trackOrganizationCreated(organization: Organization, source: String) =
        analytics.track(OrganizationCreated(organization, source))
}

/** The label-count events of the edit screens, one event per entity type. */
class LabelEditAnalytics(private val analytics: AnalyticsFacade) {
    fun trackLabelsChanged(oldCount: Int, newCount: Int, entityType: AnalyticsEntityType, source: String) {
        val event = when (entityType) {
            AnalyticsEntityType.ORG -> OrganizationLabelUpdated(oldCount, newCount, source)
            AnalyticsEntityType.PERSON -> PersonLabelUpdated(oldCount, newCount, source)
            AnalyticsEntityType.DEAL -> DealLabelUpdated(oldCount, newCount, source)
            AnalyticsEntityType.LEAD -> LeadLabelUpdated(oldCount, newCount, source)
            else -> return
        }
        analytics.track(event)
    }
}

fun AnalyticsFacade.getOrganizationAnalytics() = OrganizationEditAnalytics(this)

fun AnalyticsFacade.getLabelAnalytics() = LabelEditAnalytics(this)

/** Where the editor was opened from, as the analytics events name it. */
val OrganizationEditArgs.source: String
    get() = openedFromContext

/** The organization's system fields (address, owner, visibility, labels): keys other than the 40-character custom ones. */
suspend fun CustomFieldRepository.getDefaultFields(): List<CustomField> =
    getActiveFields(AnalyticsEntityType.ORG).filter { !it.isHashedKey() }

/** The entity's own custom fields, recognised by their 40-character keys. */
suspend fun CustomFieldRepository.getCustomFields(entityType: AnalyticsEntityType): List<CustomField> =
    getActiveFields(entityType).filter { it.isHashedKey() }

fun CustomFieldsUtilsInterface.updateCustomField(fieldValues: List<FieldValue>, customField: CustomField): List<FieldValue> =
    updateCustomFieldValue(fieldValues, customField)

suspend fun CustomFieldValueFormatter.getDisplayValue(customField: CustomField): String? =
    formatCustomFieldValue(customField)

/** A stored value's selected options. */
val FieldValue.options: List<FieldSecondaryValue>
    get() = list

val FieldSecondaryValue.id: String
    get() = suffix

fun CustomField.isReadOnly(): Boolean = isReadOnly

var Organization.active: Boolean
    get() = isActive
    set(value) {
        isActive = value
    }

/** The signed-in user's id. */
fun FeatureFlagStore.getUserId(): Long = getBackendConfig().currentUserId

fun CrashReporter.Companion.log(exception: Throwable) = CrashReporter.logError(exception)

/** The organization's id in this device's database. */
val Organization.localId: Long?
    get() = id
