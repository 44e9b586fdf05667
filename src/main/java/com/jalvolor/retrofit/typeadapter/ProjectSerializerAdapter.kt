/*
 * Serializes a ProjectCreateEntity with only its @Expose fields, then writes the custom fields
 * that pass the key filter using this class's own addFields. It does not use CustomFieldsHelper,
 * DI lookups or a permission check. addFields chooses between two layouts: multiple-option fields
 * become integer arrays, and every other field becomes a plain property plus one extra property
 * for each sub-field.
 */
package com.jalvolor.retrofit.typeadapter

import app.customfield2.CustomFieldType
import app.customfield2.FieldValue
import app.project.model.ProjectCreateEntity
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.kodein.di.DI
import java.lang.reflect.Type
import java.util.NoSuchElementException

class ProjectSerializerAdapter(private val di: DI) :
    JsonSerializer<ProjectCreateEntity?> {

    /**
     * Does nothing when the target is null. JSONException and NoSuchElementException are caught
     * per field, so such a failure skips only that field, while other exceptions still reach the
     * caller.
     */
    fun addFields(fields: MutableList<FieldValue>, objectToAddTo: JsonObject?) {
        if (objectToAddTo != null) {
            for (field in fields) {
                try {
                    val declaration = field.declaration

                    if (declaration?.fieldType === CustomFieldType.MULTIPLE_OPTION) {
                        val array = JsonArray()
                        try {
                            val value = field.value
                            if (value != null) {
                                // The value is split on commas, and each part is trimmed and
                                // parsed as an Int. For example, "3, 7,12" gives [3,7,12], and a
                                // null value gives an empty array.
                                val parts = value.split(",")
                                for (part in parts) {
                                    array.add(part.trim().toInt())
                                }
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        objectToAddTo.add(field.key, array)
                    } else {
                        // The field value goes under the bare key. Each sub-field then adds its
                        // secondaryValue under the key with its suffix appended, so key "k" with
                        // suffix "_x" gives "k_x".
                        objectToAddTo.addProperty(field.key, field.value)
                        for (subField in field.list) {
                            objectToAddTo.addProperty(field.key + subField.suffix, subField.secondaryValue)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: NoSuchElementException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun serialize(
        src: ProjectCreateEntity?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val type = object : TypeToken<ProjectCreateEntity?>() {}.type
        val element = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            .toJsonTree(src, type)

        src?.let {
            it.customFields?.let { customFields ->
                val finalCustomFields = ArrayList<FieldValue>()
                for (customField in customFields) {
                    // Keeps a field only when its key is forty characters long or is a known key,
                    // the same filter the person and organization serializers use.
                    if (customField.hasFortyCharKey || customField.isKnownKey()) {
                        finalCustomFields.add(customField)
                    }
                }
                addFields(finalCustomFields, element.asJsonObject)
            }
        }

        return element
    }
}
