/*
 * Serializes OrganizationFields into a JSON object. Exposed properties form the base tree,
 * FieldsRepository converts the object's own field JSON for organizations and applies it onto that
 * tree, and the label property is then kept, blanked or dropped by settings. The repository and
 * settings are fetched from the DI container on each call.
 */
package com.jalvolor.retrofit.typeadapter

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.jalvolor.repositories.FieldsRepository
import customfields.CustomField
import customfields.FieldType
import org.json.JSONArray
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import organizations.OrganizationFields
import settings.BaseSettings
import java.lang.reflect.Type

internal class OrganizationCustomFieldsTypeAdapter(private val di: DI) : JsonSerializer<OrganizationFields> {

    override fun serialize(src: OrganizationFields?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val fieldsRepository: FieldsRepository = di.direct.instance()
        val baseSettings: BaseSettings = di.direct.instance()

        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val element = gson.toJsonTree(src, OrganizationCustomFieldsTypeToken().type)
        // The string round-trips move the field array between Gson's JsonArray and org.json's
        // JSONArray, the types that convertFields and applyCustomFields take.
        val fields = JSONArray(JsonParser.parseString(src?.json()).asJsonArray.toString())
        val apiFields = fieldsRepository.convertFields(fields, CustomField.ItemType.ORGANIZATION)
        fieldsRepository.applyCustomFields(
            JsonParser.parseString(apiFields.toString()).asJsonArray,
            element.asJsonObject,
            CustomField.ItemType.ORGANIZATION
        )

        // A null label() writes an empty label property; a non-null label leaves the tree as it
        // is.
        src?.label() ?: element.asJsonObject.addProperty("label", "")
        // The flag, or an organization field of type MULTIPLE_OPTION, removes the label entirely
        // and overrides the line above.
        if (baseSettings.isEnabled("android_disable_person_organization_labels")) {
            element.asJsonObject.remove("label")
        } else {
            fieldsRepository.settings().organizationField()?.let {
                if (it.type() == FieldType.MULTIPLE_OPTION) {
                    element.asJsonObject.remove("label")
                }
            }
        }

        return element
    }

    private class OrganizationCustomFieldsTypeToken : TypeToken<OrganizationFields?>()
}
