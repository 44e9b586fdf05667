// Stand-in for the program's REST backend (not part of the program): the in-memory data of the
// local server in StandInServer. Records are JSON objects kept per collection; every create,
// update and delete is also written to a change log, which the "recents" feed reads.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * One change: [data] is the record after the change, or null when it was deleted.
 */
class Change(val time: Long, val collection: String, val id: JsonElement, val data: JsonObject?)

class Store(seed: InputStream) {

    private val collections = LinkedHashMap<String, LinkedHashMap<String, JsonObject>>()
    private val nextIds = HashMap<String, Long>()
    val changes = ArrayList<Change>()
    private var lastChangeTime = 0L

    /** Session token -> the user and company it was issued for. */
    val sessions = HashMap<String, Pair<Long, Long>>()

    init {
        val root = JsonParser.parseReader(InputStreamReader(seed, Charsets.UTF_8)).asJsonObject
        for ((name, records) in root.entrySet()) {
            records.asJsonArray.forEach { put(name, it.asJsonObject.deepCopy(), logged = false) }
        }
    }

    fun all(collection: String): List<JsonObject> = collections[collection]?.values?.toList() ?: emptyList()

    fun get(collection: String, id: String): JsonObject? = collections[collection]?.get(id)

    /**
     * Stores a new record under the next id of its collection (leads get string ids, as the API
     * gives them), with its add and update times.
     */
    fun create(collection: String, fields: JsonObject): JsonObject {
        val record = fields.deepCopy()
        if (!record.has("id") || record.get("id").isJsonNull) {
            if (collection == "leads") {
                record.addProperty("id", UUID.randomUUID().toString())
            } else {
                val id = (nextIds[collection] ?: 1L)
                record.addProperty("id", id)
            }
        }
        val time = tick()
        if (!record.has("add_time")) record.addProperty("add_time", timestamp(time))
        record.addProperty("update_time", updateTime(collection, time))
        return put(collection, record, logged = true)
    }

    /**
     * Merges [fields] into the record; null when there is no such record.
     */
    fun update(collection: String, id: String, fields: JsonObject): JsonObject? {
        val record = get(collection, id) ?: return null
        for ((key, value) in fields.entrySet()) {
            if (key != "id") record.add(key, value)
        }
        record.addProperty("update_time", updateTime(collection, tick()))
        log(collection, record)
        return record
    }

    fun delete(collection: String, id: String): JsonObject? {
        val record = collections[collection]?.remove(id) ?: return null
        changes.add(Change(tick(), collection, record.get("id"), null))
        return record
    }

    private fun put(collection: String, record: JsonObject, logged: Boolean): JsonObject {
        val id = record.get("id")
        collections.getOrPut(collection) { LinkedHashMap() }[key(id)] = record
        if (id.isJsonPrimitive && id.asJsonPrimitive.isNumber) {
            nextIds[collection] = maxOf(nextIds[collection] ?: 1L, id.asLong + 1)
        }
        if (logged) log(collection, record)
        return record
    }

    private fun log(collection: String, record: JsonObject) {
        changes.add(Change(lastChangeTime, collection, record.get("id"), record))
    }

    /**
     * The time of the next change: now, but always later than the change before, so that a cursor
     * names exactly the changes after it.
     */
    private fun tick(): Long {
        lastChangeTime = maxOf(System.currentTimeMillis(), lastChangeTime + 1)
        return lastChangeTime
    }

    fun newSession(userId: Long, companyId: Long): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = userId to companyId
        return token
    }

    companion object {
        fun key(id: JsonElement): String = if (id.isJsonPrimitive) id.asString else id.toString()

        private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        /** The API's time format, e.g. 2024-05-01 10:15:30. */
        fun timestamp(millis: Long): String = format("yyyy-MM-dd HH:mm:ss").format(Date(millis))

        /** A record's update_time: the mailbox API gives it in ISO form (2024-05-01T10:15:30.000Z), the others as [timestamp]. */
        fun updateTime(collection: String, millis: Long): String =
            if (collection == "mailThreads") format(ISO).format(Date(millis)) else timestamp(millis)

        private const val ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /** A cursor of the change feed: a time to the millisecond. */
        fun cursor(millis: Long): String = format("yyyy-MM-dd HH:mm:ss.SSS").format(Date(millis))

        /** Reads a since_timestamp or cursor; anything unreadable means "from the beginning". */
        fun parseTime(text: String?): Long {
            if (text.isNullOrBlank()) return 0L
            for (pattern in listOf(ISO, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
                runCatching { return format(pattern).parse(text.trim())!!.time }
            }
            return 0L
        }

        fun array(items: List<JsonElement>): JsonArray = JsonArray().apply { items.forEach { add(it) } }

        fun nullable(value: JsonElement?): JsonElement = value ?: JsonNull.INSTANCE
    }
}
