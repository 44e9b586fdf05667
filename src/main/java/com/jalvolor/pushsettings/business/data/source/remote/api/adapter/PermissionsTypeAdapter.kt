/*
 * Writes PushPermissions for Gson as a flat JSON object with snake_case keys. Reading is
 * unsupported, so the adapter only serves outgoing bodies.
 */
package com.jalvolor.pushsettings.business.data.source.remote.api.adapter

import app.devicepush.PushPermissions
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class PermissionsTypeAdapter : TypeAdapter<PushPermissions>() {

    override fun read(jsonReader: JsonReader): PushPermissions {
        // Deserializing this type through this adapter always fails at runtime.
        throw RuntimeException("Not implemented. If you need this entity in response, please add your own implementation")
    }

    override fun write(jsonWriter: JsonWriter, value: PushPermissions) {
        with(jsonWriter) {
            // push_enabled and is_sim_available are always written; for example, true, false and a
            // null callEnabled give {"push_enabled":true,"is_sim_available":false}.
            beginObject()
            name("push_enabled")
            value(value.pushEnabled)
            name("is_sim_available")
            value(value.simAvailable)
            // The call flag is only sent when it is known
            value.callEnabled?.let {
                name("call_enabled")
                value(it)
            }
            endObject()
        }
    }

    companion object
}
