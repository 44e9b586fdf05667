package com.jalvolor.repositories.workers

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import standin.server.StandInServer

/**
 * Plain HTTP requests to the stand-in server, for what the tests do "earlier": log in as the
 * seeded user and create, change and delete records the way another device would.
 */
class StandInClient(private val server: StandInServer) {
    private val http = OkHttpClient()
    private val json = "application/json; charset=utf-8".toMediaType()

    /** The session token of the seeded user's login. */
    val sessionToken: String by lazy {
        val reply = call("POST", "auth/mobile/login", JsonObject().apply {
            addProperty("email", "dana@demo.example")
            addProperty("password", "demo-password")
        }, token = null)
        reply.getAsJsonObject("data").get("sid").asString
    }

    fun create(collection: String, fields: JsonObject): JsonObject =
        call("POST", collection, fields).getAsJsonObject("data")

    fun update(collection: String, id: Any, fields: JsonObject): JsonObject =
        call("PUT", "$collection/$id", fields).getAsJsonObject("data")

    fun delete(collection: String, id: Any) {
        call("DELETE", "$collection/$id", null)
    }

    private fun call(method: String, path: String, body: JsonObject?, token: String? = sessionToken): JsonObject {
        val request = Request.Builder()
            .url("${server.url}/api/v1/$path")
            .method(method, body?.toString()?.toRequestBody(json))
            .apply { if (token != null) header("Cookie", "${StandInServer.TOKEN_COOKIE}=$token") }
            .build()
        http.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            check(response.isSuccessful) { "$method $path: ${response.code} $text" }
            return JsonParser.parseString(text).asJsonObject
        }
    }
}
