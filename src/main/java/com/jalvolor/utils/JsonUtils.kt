package com.jalvolor.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * JSON helpers backed by a Gson instance that only handles fields annotated with Expose and keeps nulls.
 */
object JsonUtils {
    /**
     * Built lazily on first use and then reused for every toJson call.
     */
    private val gson: Gson by lazy {
        createGson()
    }

    /**
     * Keeps JSONObject key order. Values stay raw org.json types such as nested JSONObject,
     * JSONArray or JSONObject.NULL. Invalid input throws JSONException.
     */
    fun jsonToMap(jsonString: String): Map<String, Any> {
        val json = JSONObject(jsonString)
        val map = LinkedHashMap<String, Any>()
        json.keys().forEach { key ->
            map[key] = json[key]
        }
        return map
    }

    private fun createGson(): com.google.gson.Gson {
        val gsonBuilder = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
        // Null fields are written as explicit nulls instead of being omitted.
        gsonBuilder.serializeNulls()
        return gsonBuilder.create()
    }

    fun <T> toJson(value: T): String {
        return gson.toJson(value)
    }
}
