/*
 * Writes an FTUDone as one flat JSON object with one numbered key per screen view time.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class FTUDoneTypeAdapter : TypeAdapter<FTUDone>() {

    override fun write(jsonWriter: JsonWriter, ftuDone: FTUDone) {
        with(jsonWriter) {
            beginObject()
            ftuDone.screenViewTimes.withIndex().forEach {
                // Numbering starts at one, so [120, 450] becomes screen1ViewTime 120 and
                // screen2ViewTime 450.
                name("screen" + (it.index + 1) + "ViewTime")
                value(it.value)
            }
            endObject()
        }
    }

    override fun read(reader: JsonReader?): FTUDone {
        TODO()
    }
}
