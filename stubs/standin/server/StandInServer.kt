// Stand-in for the program's REST backend (not part of the program): a real HTTP server on this
// machine's loopback interface, in-process, serving the endpoints of the program's Retrofit
// interfaces from an in-memory store (Store) seeded from standin/seed.json (one user, one
// company). The program reaches it through the setting SessionConfig.SERVER_PROPERTY, which
// start() sets.
package standin.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import session.cookies.SessionConfig
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * One request as the API handlers read it: the path without its /api/v1/ prefix, the query, the
 * body's fields (JSON, form or multipart) and the session it belongs to.
 */
class Request(
    val method: String,
    val path: List<String>,
    val query: Map<String, List<String>>,
    val body: JsonObject,
    val headers: Map<String, List<String>>,
    val session: Pair<Long, Long>?,
) {
    fun param(name: String): String? = query[name]?.firstOrNull()
}

class Reply(val status: Int, val body: JsonObject, val cookies: List<String> = emptyList(), val headers: Map<String, String> = emptyMap())

class StandInServer private constructor(val store: Store, port: Int) {

    private val api = Api(store)
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> exchange.use { serve(it) } }
            start()
        }

    /** Where the server listens, e.g. http://127.0.0.1:43121 */
    val url: String = "http://${server.address.address.hostAddress}:${server.address.port}"

    fun stop() {
        server.stop(0)
        if (System.getProperty(SessionConfig.SERVER_PROPERTY) == url) {
            System.clearProperty(SessionConfig.SERVER_PROPERTY)
        }
    }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            api.handle(read(exchange))
        } catch (e: Exception) {
            Reply(500, Api.error("server_error", e.toString()))
        }
        val bytes = reply.body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        reply.cookies.forEach { exchange.responseHeaders.add("Set-Cookie", it) }
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun read(exchange: HttpExchange): Request {
        val uri = exchange.requestURI
        val segments = uri.rawPath.split("/").filter { it.isNotEmpty() }.map { decode(it) }.toMutableList()
        // /api/v1/deals, /api/v2/..., /api/v1_internal/... and /v1_internal/... all name the same
        // resources.
        if (segments.firstOrNull() == "api") segments.removeAt(0)
        if (segments.firstOrNull()?.matches(Regex("v\\d+(_internal)?")) == true) segments.removeAt(0)
        val query = parseForm(uri.rawQuery)
        val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = readBody(exchange.requestBody, contentType)
        val headers = exchange.requestHeaders.mapKeys { it.key.lowercase() }
        return Request(exchange.requestMethod, segments, query, body, headers, session(headers, query))
    }

    /** The session of the pipe-session-token cookie, the Authorization header or session_token. */
    private fun session(headers: Map<String, List<String>>, query: Map<String, List<String>>): Pair<Long, Long>? {
        val fromCookie = headers["cookie"].orEmpty().flatMap { it.split(";") }
            .map { it.trim() }
            .firstOrNull { it.startsWith("$TOKEN_COOKIE=") }
            ?.substringAfter("=")
        val fromHeader = headers["authorization"]?.firstOrNull()?.removePrefix("Bearer ")
        val token = fromCookie ?: fromHeader ?: query["session_token"]?.firstOrNull()
        return token?.let { store.sessions[it] }
    }

    private fun readBody(input: InputStream, contentType: String): JsonObject {
        val bytes = input.readBytes()
        if (bytes.isEmpty()) return JsonObject()
        return when {
            contentType.startsWith("application/x-www-form-urlencoded") ->
                JsonObject().apply { parseForm(String(bytes, Charsets.UTF_8)).forEach { (k, v) -> addProperty(k, v.first()) } }
            contentType.startsWith("multipart/") -> parseMultipart(bytes, contentType)
            else -> runCatching { JsonParser.parseString(String(bytes, Charsets.UTF_8)) }.getOrNull()
                ?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        }
    }

    /**
     * The parts of a multipart body: text parts as fields, a file part as its file name and size.
     */
    private fun parseMultipart(bytes: ByteArray, contentType: String): JsonObject {
        val fields = JsonObject()
        val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
        val text = String(bytes, Charsets.ISO_8859_1)
        for (part in text.split(boundary).drop(1)) {
            if (part.startsWith("--")) break
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName != null) {
                fields.addProperty("file_name", fileName)
                fields.addProperty("file_size", content.length)
            } else {
                fields.addProperty(name, String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
            }
        }
        return fields
    }

    companion object {
        const val TOKEN_COOKIE = "pipe-session-token"

        /**
         * Starts the server on a loopback port (0: any free one) with the data of [seed] and points
         * the program at it.
         */
        fun start(port: Int = 0, seed: InputStream = defaultSeed()): StandInServer =
            StandInServer(Store(seed), port).also {
                System.setProperty(SessionConfig.SERVER_PROPERTY, it.url)
            }

        fun defaultSeed(): InputStream =
            StandInServer::class.java.classLoader!!.getResourceAsStream("standin/seed.json")
                ?: error("standin/seed.json is not on the class path")

        private fun decode(text: String) = URLDecoder.decode(text.replace("+", "%2B"), "UTF-8")

        private fun parseForm(text: String?): Map<String, List<String>> =
            text.orEmpty().split("&").filter { it.isNotEmpty() }.map {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to
                    URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }.groupBy({ it.first }, { it.second })

        /** Runs the server until the process ends: java ... standin.server.StandInServer [port] */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 0)
            println("Stand-in server at ${server.url}")
        }
    }
}
