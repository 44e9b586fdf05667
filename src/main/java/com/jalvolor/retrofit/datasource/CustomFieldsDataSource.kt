/*
 * Adapts a field service and a field group service to the ItemRemoteSource contract, turning their
 * responses into domain models. Each public suspend method runs its request through
 * safeApiCallIgnoringNotFound under a request name, then maps the possibly null response, so a
 * missing response yields null, an empty page or empty rule lists. getItemsByType picks one of
 * three endpoints from the view type and carries pagination forward. fetchDataQualityRules fills
 * two local lists inside one wrapped call through the collect and convert helpers below.
 */
package com.jalvolor.retrofit.datasource

import analytics3.CrashReporter
import api3.FieldGroupService
import api3.FieldService
import com.google.gson.JsonObject
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.PageResponse
import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.customfield2.CustomFieldRules
import app.customfield2.FieldGroup
import app.customfield2.FieldStageRule
import app.customfield2.LeadLabelRule
import app.fields.FieldModel
import app.fields.FieldRule
import app.api.model.GroupsEntity
import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import app.filters.ItemRemoteSource

class CustomFieldsDataSource(
    private val customFieldsApi: FieldService,
    private val groupApi: FieldGroupService,
) : ItemRemoteSource {

    override suspend fun getFieldGroupNames(): List<FieldGroup>? {
        val response: SingleItemResponse<GroupsEntity>? =
            safeApiCallIgnoringNotFound(
                call = { groupApi.getFieldGroups() },
                requestName = "fieldGroups",
            )
        // Null response or data gives null rather than an empty list; otherwise groups are
        // concatenated in deal, lead, organization, person order.
        return response?.data?.let { entity ->
            listOf(entity.deal, entity.lead, entity.organization, entity.person)
                .flatten()
                .map { it.toGroupModel() }
        }
    }

    override suspend fun getItemsByType(
        type: CustomField.FieldViewType,
        start: Int,
        limit: Int,
    ): PageResponse<List<CustomField>?> {
        // The label doubles as the request name; any other type gets the literal text "null", and
        // the call below then returns null without a request.
        val errorLabel = when (type) {
            CustomField.FieldViewType.DEAL -> "/dealFields"
            CustomField.FieldViewType.PERSON -> "/personFields"
            CustomField.FieldViewType.ORGANIZATION -> "/organizationFields"
            else -> "null"
        }
        val response = safeApiCallIgnoringNotFound(
            call = {
                when (type) {
                    CustomField.FieldViewType.DEAL -> customFieldsApi.getDealFields(
                        start = start,
                        limit = limit
                    )

                    CustomField.FieldViewType.PERSON -> customFieldsApi.getPersonFields(
                        start = start,
                        limit = limit
                    )

                    CustomField.FieldViewType.ORGANIZATION -> customFieldsApi.getOrganizationFields(
                        start = start,
                        limit = limit
                    )

                    else -> null
                }
            },
            requestName = errorLabel,
        )
        // The requested type is passed to every mapped field, so each result is tagged with the
        // type that was asked for.
        val data = response?.data?.map { it.toDomainField(type) }
        val additionalData = response?.additionalData
        // Missing response or pagination means hasNextPage is false, which stops callers from
        // paging further; nextStart may be null.
        return PageResponse(
            data = data,
            hasNextPage = additionalData?.pagination?.moreItemsInCollection
                ?: false,
            nextStart = additionalData?.pagination?.nextStart
        )
    }

    override suspend fun fetchPriorityOptions(): List<CustomFieldOption>? {
        // Only the first 100 activity fields from offset 0 are requested, so a priority field
        // outside that range is not found and null is returned.
        val response: SimpleListResponse<FieldModel>? = safeApiCallIgnoringNotFound(
            call = { customFieldsApi.getActivityFields(0, 100) },
            requestName = "activityFields",
        )
        // Takes the first field keyed "priority" and drops options whose conversion returns null.
        return response
            ?.data
            ?.firstOrNull { it.key == "priority" }
            ?.options
            ?.mapNotNull { it.toOption() }
    }

    override suspend fun fetchDataQualityRules(): CustomFieldRules {
        // Both lists are filled as side effects inside the wrapped lambda; the wrapper's own
        // return value is ignored.
        val importantFields = mutableListOf<FieldStageRule>()
        val requiredFields = mutableListOf<LeadLabelRule>()
        safeApiCallIgnoringNotFound({
            val requirements = customFieldsApi.getRequiredFields()?.data

            val leadRules = requirements?.requiredFields
            collectRequiredFields(requiredFields, leadRules?.deal)
            collectRequiredFields(requiredFields, leadRules?.person)
            collectRequiredFields(requiredFields, leadRules?.organization)

            val importantRules = requirements?.importantFields
            collectImportantFields(importantFields, importantRules?.deal)
            collectImportantFields(importantFields, importantRules?.person)
            collectImportantFields(importantFields, importantRules?.organization)
        }, "data-police/dataQualityRules")
        // If the request yields nothing, both lists stay empty and empty rules are returned rather
        // than null.
        return CustomFieldRules(
            importantFields,
            requiredFields
        )
    }

    private fun collectRequiredFields(
        requiredFields: MutableList<LeadLabelRule>,
        rules: List<FieldRule>?
    ) {
        // A null list adds nothing, and rules rejected by the converter are skipped.
        rules?.forEach { rule ->
            toRequiredField(rule)?.let(requiredFields::add)
        }
    }

    private fun collectImportantFields(
        importantFields: MutableList<FieldStageRule>,
        rules: List<FieldRule>?
    ) {
        rules?.forEach { rule ->
            toImportantField(rule)?.let(importantFields::add)
        }
    }

    private fun toRequiredField(rule: FieldRule): LeadLabelRule? {
        val key = rule.fieldKey
        // A null enabled flag counts as disabled, and a rule without a field key is dropped.
        if (rule.enabled != true || key == null) return null

        // Won and lost pipelines come from the same statuses object; for example
        // {"5":["won"],"7":["Lost"]} gives won [5] and lost [7].
        return LeadLabelRule(
            type = rule.type.toFieldViewType(),
            key = key,
            required = true,
            requiredStages = rule.stages ?: emptyList(),
            requiredPipelinesWon = collectIdsByStatus(rule.statuses, "won"),
            requiredPipelinesLost = collectIdsByStatus(rule.statuses, "lost"),
        )
    }

    private fun toImportantField(rule: FieldRule): FieldStageRule? {
        val key = rule.fieldKey
        if (rule.enabled != true || key == null) return null

        // Uses the same enabled and key filter as the required conversion but keeps only stages,
        // ignoring statuses.
        return FieldStageRule(
            type = rule.type.toFieldViewType(),
            key = key,
            importantStages = rule.stages ?: emptyList(),
        )
    }

    // Adds the numeric key once for every entry of its array that matches the status.
    private fun collectIdsByStatus(
        statusesJson: JsonObject?,
        status: String
    ): List<Long> {
        val result = mutableListOf<Long>()
        // A null object yields an empty list.
        statusesJson ?: return result

        for (id in statusesJson.keySet()) {
            val values = statusesJson.getAsJsonArray(id)
            for (value in values) {
                // Only the value is lowercased, so "WON" matches "won"; for example key "12"
                // holding ["WON","won"] yields [12, 12].
                if (value.asString.lowercase() == status) {
                    // A non-numeric key is reported to CrashReporter and skipped while the loop
                    // goes on with the remaining entries.
                    try {
                        result.add(id.toLong())
                    } catch (e: NumberFormatException) {
                        CrashReporter.logError(e)
                    }
                }
            }
        }

        return result
    }

    /**
     * Any other value, including null or "lead", falls back to ORGANIZATION.
     */
    private fun String?.toFieldViewType(): CustomField.FieldViewType =
        when (this) {
            "deal" -> CustomField.FieldViewType.DEAL
            "person" -> CustomField.FieldViewType.PERSON
            else -> CustomField.FieldViewType.ORGANIZATION
        }
}
