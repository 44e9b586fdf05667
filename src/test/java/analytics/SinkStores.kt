package analytics

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * What the analytics and crash-reporting SDKs keep on the device until they upload it (the tests' proxy setting keeps
 * every upload on this machine), read from the app's data folder.
 */
class SinkStores(private val dataDir: File) {

    /** Segment's payload queue: the JSON of each queued call. */
    fun segment(): String = text(File(dataDir, "app_segment-disk-queue"))

    /** Amplitude's event files: one JSON object per event. */
    fun amplitude(): String = text(File(dataDir, "app_amplitude"))

    /** Crashlytics' recorded events (non-fatals among them) of the open sessions. */
    fun crashlytics(): String =
        File(dataDir, "files/.crashlytics.v3").walkTopDown().filter { it.isFile && it.name.startsWith("event") }
            .joinToString("\n") { it.readBytes().toString(Charsets.ISO_8859_1) }

    /** Firebase Analytics without Play services: the entries of its local measurement database. */
    fun firebase(): List<String> {
        val database = File(dataDir, "databases/google_app_measurement_local.db")
        if (!database.exists()) return emptyList()
        return SQLiteDatabase.openDatabase(database.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT entry FROM messages", null).use { cursor ->
                buildList { while (cursor.moveToNext()) add(cursor.getBlob(0).toString(Charsets.ISO_8859_1)) }
            }
        }
    }

    private fun text(folder: File): String =
        folder.walkTopDown().filter { it.isFile }.joinToString("\n") { it.readBytes().toString(Charsets.ISO_8859_1) }

    companion object {
        /** The SDKs write from their own threads: waits (running the main looper) until [condition] holds. */
        fun awaitTrue(what: String, condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 60_000
            while (!condition()) {
                assertTrue(what, System.currentTimeMillis() < deadline)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        }
    }
}
