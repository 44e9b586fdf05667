/*
 * Deserializes with Gson; a JsonSyntaxException is logged to CrashReporter and turned into null,
 * while other exceptions still propagate.
 */
package com.jalvolor.utils

import analytics3.CrashReporter
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * Json deserializer with null tolerant wrapper.
 */
fun <T> Gson.fromJsonOrNull(json: String, classOf: Class<T>): T? = try {
    fromJson(json, classOf)
} catch (exc: JsonSyntaxException) {
    CrashReporter.logException(exc)
    null
}
