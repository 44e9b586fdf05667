package com.jalvolor.datalayer.repository.network.json

import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader

/** Reads one value of the given class from the reader's position, by its @Expose'd fields. */
object GsonDeserializer {
    private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    @JvmStatic
    fun <T> fromJSON(reader: JsonReader, type: Class<T>): T = gson.fromJson(reader, type)
}
