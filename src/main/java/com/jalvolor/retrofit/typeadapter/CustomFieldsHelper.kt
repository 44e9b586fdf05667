package com.jalvolor.retrofit.typeadapter

import android.text.TextUtils
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.customfield2.FieldValue
import app.data.repository.CustomFieldRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import com.google.gson.JsonObject
import com.jalvolor.models.AnalyticsEntityType
import org.json.JSONException
import java.util.NoSuchElementException

object CustomFieldsHelper {

    @JvmStatic
    fun addFieldsToJsonObject(fields: List<FieldValue>, objectToAddTo: JsonObject?) {
        objectToAddTo?.let {
            for (field in fields) {

                try {
                    objectToAddTo.addProperty(field.key, field.value)
                    for (secondaryValue in field.list) {
                        objectToAddTo.addProperty(
                            field.key + secondaryValue.suffix,
                            secondaryValue.secondaryValue
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: NoSuchElementException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Takes the "sql_id_" values used in the organization and person custom fields of the element and tries
     * to resolve them to server ids. The local values are replaced with the resolved server ids, or with an
     * empty string if none is found, and the entries of [fieldsToUpdate] with the same key get the same value.
     * @param localId - the element
     * @param fieldsToUpdate - field values whose value is set to the resolved server value
     * @param viewType - type of the element
     * @param local - contains [CustomField]
     */
    @JvmStatic
    fun resolveLocalIdFields(localId: Long, fieldsToUpdate: List<FieldValue>, viewType: AnalyticsEntityType,
                             local: CustomFieldRepository,
                             organizationLocalDatasource: OrganizationRepository,
                             personLocalDatasource: PersonRepository) {
        val dbFields: List<CustomField> = local.getCustomFieldsSync(localId, null, viewType)
        dbFields.forEach { customField ->
            if (CustomFieldType.ORGANIZATION == customField.fieldType &&
                !TextUtils.isEmpty(customField.value) && customField.value?.startsWith("sql_id_") == true
            ) {
                // strip the "sql_id_" prefix
                val orgId: Long = customField.value?.substring(7)?.toLong() ?: 0L
                // "sql_id_42" gives 42. A non-numeric remainder throws NumberFormatException and
                // stops processing of the remaining fields.
                val organization = organizationLocalDatasource.getByLocalIdSync(orgId)
                // The value becomes the record's id only when its data is present; otherwise it is
                // cleared to "", never left as the sql_id_ value.
                customField.value = if (organization?.jalvolorId != null) {
                    organization.jalvolorId.toString()
                } else {
                    ""
                }
                // Only the first entry with a matching key is updated; if none matches, only the
                // CustomField changes.
                fieldsToUpdate.firstOrNull { it.key == customField.key }?.value = customField.value
            } else if (CustomFieldType.PERSON == customField.fieldType &&
                !TextUtils.isEmpty(customField.value) &&
                customField.value?.startsWith("sql_id_") == true
            ) {
                // strip the "sql_id_" prefix
                val personId: Long = customField.value?.substring(7)?.toLong() ?: 0L
                val person = personLocalDatasource.getPersonByLocalId(personId)
                // Persons are resolved the same way as organizations.
                if (person?.jalvolorId != null) {
                    customField.value = "${person.jalvolorId}"
                } else {
                    customField.value = ""
                }
                fieldsToUpdate.firstOrNull { it.key == customField.key }?.value = customField.value
            }
        }
    }
}
