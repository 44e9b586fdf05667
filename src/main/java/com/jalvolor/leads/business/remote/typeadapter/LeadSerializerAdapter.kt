/*
 * Turns a lead payload into JSON for sending. The payload is first serialized normally. Each key
 * of each object in its fields JSON array is then merged onto the result. Visibility is removed
 * when the current user lacks permission to change it.
 */
package com.jalvolor.leads.business.remote.typeadapter

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import lead.LeadPayload
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.erased
import permission.Permission
import permission.UserSelfStorageHelper
import java.lang.reflect.Type

class LeadSerializerAdapter(private val di: DI) : JsonSerializer<LeadPayload> {

    override fun serialize(
        src: LeadPayload?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The helper is resolved from DI on every call rather than held by the adapter.
        val userSelfStorageHelper = di.direct.Instance(erased<UserSelfStorageHelper>())
        // A new default Gson is used instead of the context, so adapters registered on the calling
        // Gson do not apply to this base tree.
        val serializedItem = Gson().toJsonTree(src, object : TypeToken<LeadPayload>() {}.type)
        // Copy every entry of the fields JSON array onto the serialized object
        src?.fieldsJson()?.let {
            // fieldsJson must parse to an array of objects, or the as-casts throw. JsonObject.add
            // replaces existing keys, so [{"a":1},{"a":2}] ends with "a":2, and entries can
            // overwrite properties of the payload.
            JsonParser.parseString(it).asJsonArray.forEach {
                it.asJsonObject.keySet().forEach { key ->
                    serializedItem.asJsonObject.add(key, it.asJsonObject.get(key))
                }
            }
        }

        // Leave out the visibility unless the user may change it
        if (!userSelfStorageHelper.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)) {
            // Removing an absent key is a no-op.
            serializedItem.asJsonObject.remove("visible_to")
        }

        return serializedItem
    }
}
