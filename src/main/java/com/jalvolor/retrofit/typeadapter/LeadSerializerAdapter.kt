package com.jalvolor.retrofit.typeadapter

import app.lead.LeadRequestBody
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import java.lang.reflect.Type

class LeadSerializerAdapter(private val di: DI) : JsonSerializer<LeadRequestBody> {

    private class LeadRequestBodyType : TypeToken<LeadRequestBody>()

    override fun serialize(
        src: LeadRequestBody?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        val selfStorage: SelfStorage = di.direct.instance()

        val returnedModel = Gson().toJsonTree(src, LeadRequestBodyType().type)

        /**
         * customFields must be a JSON array of objects. Every key is copied to the top level,
         * replacing a property of the same name, and later entries win. For example,
         * [{"a":1},{"a":2}] leaves "a":2.
         */
        if (src != null && src.customFields != null) {
            JsonParser.parseString(src.customFields).asJsonArray.forEach { fieldElement ->
                fieldElement.asJsonObject.keySet().forEach { key ->
                    returnedModel.asJsonObject.add(key, fieldElement.asJsonObject.get(key))
                }
            }
        }

        /**
         * Without the visibility permission, visible_to is left out of the outgoing body.
         */
        if (!selfStorage.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)) {
            returnedModel.asJsonObject.remove("visible_to")
        }

        return returnedModel
    }
}
