/*
 * Deserializes an organization with the shared Gson instance and appends related entities parsed
 * from the same JSON object. On IncompatibleClassChangeError it logs the error and returns an
 * empty OrganizationEntity instead of failing.
 */
package com.jalvolor.data.repository.network.entities.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.newrelic.agent.android.instrumentation.Instrumented
import com.jalvolor.api.related.objects.remote.response.entity.items.OrganizationEntity
import com.jalvolor.common.gson.provider.GsonProvider
import com.jalvolor.core.logging.error.ErrorLogger
import java.lang.reflect.Type

@Instrumented
class OrganizationTypeAdapter : JsonDeserializer<OrganizationEntity> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): OrganizationEntity {
        // Only IncompatibleClassChangeError is caught. Other exceptions, such as the one
        // asJsonObject throws for non-object json, still reach the caller.
        return try {
            GsonProvider.getGson().fromJson(json, OrganizationEntity::class.java).apply {
                relatedEntities.addAll(RelatedItemsParser.parseRelatedObjects(json.asJsonObject))
            }
        } catch (e: IncompatibleClassChangeError) {
            ErrorLogger.logError(e)
            // The fallback is a default-constructed entity, so callers cannot tell it apart from
            // an organization that is genuinely empty.
            OrganizationEntity()
        }
    }
}
