/*
 * Serializes a PdActivityRequestBody with a default Gson, which leaves out null fields, then
 * writes explicit JSON null members so that certain keys are present as null instead of missing.
 * It also makes sure deal_id and lead_id never both carry a value. When both are set, lead wins:
 * with dealId 5 and leadId 7, deal_id becomes null and lead_id stays 7.
 */
package com.jalvolor.retrofit.typeadapter

import app.activity2.PdActivityRequestBody
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PdActivityTypeAdapter : JsonSerializer<PdActivityRequestBody?> {

    override fun serialize(
        src: PdActivityRequestBody?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val type = object : TypeToken<PdActivityRequestBody?>() {}.type
        val element = Gson().toJsonTree(src, type)

        //Prevent from sending both deal_id and lead_id
        if (src?.dealId != null) {
            // A set dealId first clears lead_id; the write further down still restores lead_id
            // when leadId is set.
            element.asJsonObject.addProperty("lead_id", null as Number?)
        }

        if (src?.leadId != null) {
            // A set leadId clears deal_id even when dealId is also set, which is why the lead
            // reference is the one that survives.
            element.asJsonObject.addProperty("deal_id", null as Number?)
        }

        //Make sure that due_time and person_id, org_id, deal_id and priority are null instead of missing
        if (src?.dueTime == null) {
            element.asJsonObject.addProperty("due_time", null as String?)
        }

        if (src?.personId == null) {
            element.asJsonObject.addProperty("person_id", null as Number?)
        }

        if (src?.orgId == null) {
            element.asJsonObject.addProperty("org_id", null as Number?)
        }

        if (src?.dealId == null) {
            // When leadId is set this writes deal_id as null again, which changes nothing.
            element.asJsonObject.addProperty("deal_id", null as Number?)
        }

        if (src?.priority == null) {
            element.asJsonObject.addProperty("priority", null as Number?)
        }

        // This always writes lead_id, as its value or as null. With dealId 5 and no lead the
        // result is deal_id 5 and lead_id null.
        element.asJsonObject.addProperty("lead_id", src?.leadId)

        //For deleting participants
        if (src?.participants != null && src.participants!!.isEmpty()) {
            // An empty participants list and a missing one both become a JSON null; only a
            // non-empty list keeps its serialized array.
            element.asJsonObject.addProperty("participants", null as String?)
        } else if (src?.participants == null){
            element.asJsonObject.addProperty("participants", null as String?)
        }

        return element
    }
}
