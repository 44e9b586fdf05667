/*
 * Builds the value maps that fill email template placeholders for a deal, lead, organization,
 * person or the current user, each keyed by fixed text keys. Each entity builder returns an empty
 * map for a null entity. Otherwise it starts from the formatted custom-field values and then
 * writes its built-in keys over them, so a custom field whose key string equals a built-in key
 * loses whenever that built-in value is present. Built-in values that are null are left out rather
 * than stored.
 */
package com.jalvolor.commonfeatures.emailtemplates

import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.CustomField
import app.lead2.Lead
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.models.Deal

object EmailPlaceholders {
    /**
     * Keys each custom field by its key's string form; if two fields share a key, the later one in
     * the list wins. A field with nothing to show is left out.
     */
    private suspend fun customFieldValues(
        customFields: List<CustomField>,
        displayableCustomFieldExtensions: CustomFieldValueFormatter
    ): MutableMap<String, Any> {
        val customFieldMap = mutableMapOf<String, Any>()
        customFields.onEach {
            displayableCustomFieldExtensions.formatCustomFieldValue(it)?.let { value ->
                customFieldMap[it.key.toString()] = value
            }
        }
        return customFieldMap
    }

    suspend fun dealPlaceholders(
        deal: Deal?,
        pipelineName: String?,
        stageName: String?,
        customFields: List<CustomField>,
        displayableCustomFieldExtensions: CustomFieldValueFormatter
    ): Map<String, Any> {
        deal ?: return emptyMap()
        // The map comes back mutable, so the built-in keys below are written into the same map
        // after the custom fields.
        val map = customFieldValues(customFields, displayableCustomFieldExtensions)

        deal.title?.let { map["title"] = it }
        deal.ownerName?.let { map["owner_name"] = it }
        deal.organization?.name?.let { map["org_name"] = it }
        deal.formattedValue?.let { map["formatted_value"] = it }
        deal.person?.name?.let { map["person_name"] = it }

        // Pipeline and stage come from the caller rather than from the deal, and each is skipped
        // when null.
        pipelineName?.let { map["pipeline"] = it }
        stageName?.let { map["stage"] = it }
        return map
    }

    fun userPlaceholders(
        email: String,
        userName: String,
        companyName: String?
    ): Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        map["user_email"] = email
        map["user_name"] = userName
        // user_email and user_name are always set, and company_name only when one is given.
        companyName?.let { map["company_name"] = it }

        return map
    }

    suspend fun leadPlaceholders(
        lead: Lead?,
        ownerName: String?,
        formattedValue: String?,
        customFields: List<CustomField>,
        displayableCustomFieldExtensions: CustomFieldValueFormatter
    ): Map<String, Any> {
        lead ?: return emptyMap()
        val map = customFieldValues(customFields, displayableCustomFieldExtensions)

        // Title is stored without a null check, so every non-null lead yields a title key.
        map["title"] = lead.title
        ownerName?.let { map["owner_name"] = it }
        lead.organization?.name?.let { map["org_name"] = it }
        lead.valueText?.let { map["formatted_value"] = it }
        lead.person?.let { it.name?.let { name -> map["person_name"] = name } }

        // formattedValue needs to be listed after valueText as we want to show its value
        formattedValue?.let { map["formatted_value"] = it }

        return map
    }

    suspend fun organizationPlaceholders(
        organization: Organization?,
        customFields: List<CustomField>,
        displayableCustomFieldExtensions: CustomFieldValueFormatter
    ): Map<String, Any> {
        organization ?: return emptyMap()
        val map = customFieldValues(customFields, displayableCustomFieldExtensions)

        organization.name?.let { map["name"] = it }
        organization.ownerName?.let { map["owner_name"] = it }
        organization.address?.let { map["address"] = it }

        return map
    }

    suspend fun personPlaceholders(
        person: Person?,
        customFields: List<CustomField>,
        displayableCustomFieldExtensions: CustomFieldValueFormatter
    ): Map<String, Any> {
        person ?: return emptyMap()

        val map = customFieldValues(customFields, displayableCustomFieldExtensions)

        person.name?.also { fullName ->
            map["name"] = fullName

            // The name splits at its first space: "Ada King Lovelace" gives first_name "Ada" and
            // last_name "King Lovelace", while "Ada" gives only last_name "Ada" and no first_name;
            // a leading space gives an empty first_name.
            if (fullName.contains(" ")) {
                val firstName = fullName.substring(0, fullName.indexOf(" "))
                map["first_name"] = firstName

                // last name starts after the first space
                val lastName = fullName.substring(fullName.indexOf(" ") + 1, fullName.length)
                map["last_name"] = lastName
            } else {
                map["last_name"] = fullName
            }
        }

        person.ownerName?.also { map["owner_name"] = it }
        person.organization?.name?.also { map["org_name"] = it }
        // Only the first email and first phone are used, and an empty list or a null value leaves
        // the key out.
        person.emails.getOrNull(0)?.value?.also { map["email"] = it }
        person.phones.getOrNull(0)?.value?.also { map["phone"] = it }

        return map
    }
}
