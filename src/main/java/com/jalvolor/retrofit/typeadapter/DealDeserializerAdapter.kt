/*
 * Deserializes a deal with the shared Gson, then fills its custom fields from label parsing of the
 * whole deal object. The nested organization's and person's activities come from label parsing of
 * their own sub-objects. A SelfStorage instance is taken from the DI container on each call for a
 * permission check.
 */
package com.jalvolor.retrofit.typeadapter

import app.api.references.Deal
import app.calls.labels.LabelParser
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.serialization.GsonProvider
import java.lang.reflect.Type

class DealDeserializerAdapter(private val di: DI) : JsonDeserializer<Deal> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Deal {
        val deal = GsonProvider.getGson().fromJson(json, Deal::class.java)

        val selfStorage: SelfStorage = di.direct.instance()

        deal.customFields = LabelParser.parseLabels(json.asJsonObject)

        // The nested parsing runs only when the JSON has the key and Gson also produced the nested
        // object. With either one missing, that part is skipped.
        if (json.asJsonObject?.has("organization") == true) {
            deal.organization?.let { organization ->
                organization.activities =
                    LabelParser.parseLabels(json.asJsonObject.getAsJsonObject("organization"))
            }
        }

        if (json.asJsonObject?.has("person") == true) {
            deal.person?.let { person ->
                person.activities =
                    LabelParser.parseLabels(json.asJsonObject.getAsJsonObject("person"))
            }
        }

        if (!selfStorage.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)) {
            json.asJsonObject.remove("visible_to")
        }

        return deal
    }
}
