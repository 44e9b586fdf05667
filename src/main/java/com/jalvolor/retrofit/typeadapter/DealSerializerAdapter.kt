/*
 * Builds a Deal from JSON with the app's shared Gson, then fills in the custom fields of the deal
 * and of its nested organization and person by parsing the same raw JSON object again. It also
 * looks up the user's permissions through the injected DI container. It is a Gson JsonDeserializer
 * for Deal, so it runs wherever it has been registered for that type.
 */
package com.jalvolor.retrofit.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import customfields.CustomFieldsParser
import deals.Deal
import java.lang.reflect.Type
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.erased
import permissions.Permission
import permissions.UserSelfStorageHelper
import app.serialization.GsonProvider

internal class DealSerializerAdapter(private val di: DI) : JsonDeserializer<Deal> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Deal {
        val deal = GsonProvider.getGson().fromJson(json, Deal::class.java)

        val userSelfStorageHelper = di.direct.Instance(erased<UserSelfStorageHelper>())

        // Custom fields come from the raw object and overwrite whatever the plain Gson pass put
        // into deal.customFields.
        deal.customFields = CustomFieldsParser.parse(json.asJsonObject)

        if (json.asJsonObject != null && json.asJsonObject.has("organization")) {
            // The safe call skips this step when Gson left deal.organization null, even if the key
            // is present.
            deal.organization?.customFields = CustomFieldsParser.parse(json.asJsonObject.getAsJsonObject("organization"))
        }

        if (json.asJsonObject != null && json.asJsonObject.has("person")) {
            deal.person?.customFields = CustomFieldsParser.parse(json.asJsonObject.getAsJsonObject("person"))
        }

        if (!userSelfStorageHelper.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)) {
            json.asJsonObject.remove("visible_to")
        }

        return deal
    }
}
