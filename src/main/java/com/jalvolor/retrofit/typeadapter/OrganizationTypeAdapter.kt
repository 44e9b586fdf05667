/*
 * Deserializes an Organization through the shared Gson from GsonProvider. It then replaces its
 * activities with labels that LabelParser reads from the raw JSON object. Only
 * IncompatibleClassChangeError is caught; it is logged and turned into an empty Organization,
 * while every other exception reaches the caller.
 */
package com.jalvolor.retrofit.typeadapter

import app.api.references.Organization
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import analytics3.CrashReporter
import app.serialization.GsonProvider
import app.calls.labels.LabelParser
import org.kodein.di.DI
import java.lang.reflect.Type

class OrganizationTypeAdapter(private val di: DI) :
    JsonDeserializer<Organization?> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Organization {
        return try {
            val entity = GsonProvider.getGson().fromJson(json, Organization::class.java)

            // A non-object element makes this throw IllegalStateException, and that exception is
            // not caught here.
            val jsonObject = json.asJsonObject

            // Overwrites whatever Gson put into activities, so only the parser's result remains.
            @Suppress("UNCHECKED_CAST")
            entity.activities = LabelParser.parseLabels(jsonObject)


            entity
        } catch (error: IncompatibleClassChangeError) {
            CrashReporter.logError(error)
            Organization()
        }
    }
}
