/*
 * Reads a lead from JSON in two passes: the shared Gson maps the regular fields, then the
 * custom-field extras are read from the same raw object and appended.
 */
package com.jalvolor.leads.business.remote.typeadapter

import adapter.CustomFieldTypeAdapter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.newrelic.agent.android.instrumentation.Instrumented
import json.GsonHolder
import lead.LeadDto
import java.lang.reflect.Type

@Instrumented
class LeadTypeAdapter : JsonDeserializer<LeadDto> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): LeadDto {
        val gson = GsonHolder.gson()
        val leadDto = gson.fromJson(json, LeadDto::class.java)

        // Append the entries read from the raw object
        leadDto.extras.addAll(CustomFieldTypeAdapter.readExtras(json.asJsonObject))

        return leadDto
    }
}
