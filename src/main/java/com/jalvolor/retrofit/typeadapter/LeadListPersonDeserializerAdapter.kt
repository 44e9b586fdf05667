/*
 * Parses a person entity with the shared Gson. On any exception it reports the error and returns a
 * default PersonEntity, so a malformed entry yields an empty entity rather than an exception.
 */
package com.jalvolor.retrofit.typeadapter

import analytics3.CrashReporter
import app.serialization.GsonProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalvolor.retrofit.entities.recents.PersonEntity
import org.kodein.di.DI
import java.lang.reflect.Type

class LeadListPersonDeserializerAdapter(private val di: DI) : JsonDeserializer<PersonEntity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PersonEntity {
        return try {
            GsonProvider.getGson().fromJson(json, PersonEntity::class.java)
        } catch (e: Exception) {
            CrashReporter.logError(e)
            PersonEntity()
        }
    }
}
