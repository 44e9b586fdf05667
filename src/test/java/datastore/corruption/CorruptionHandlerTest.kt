/*
 * Tests DataStore's corruption path on files prefilled with text that the counter serializer
 * rejects. The store helper wraps the handler under test in a ReplaceFileCorruptionHandler whose
 * lambda blocks on it, so each corruption raised on the first read reaches that handler. The
 * replacing test checks that the handler's value is served, written to disk and used by later
 * updates. The throwing tests check that the exception escapes unchanged and that the corrupt
 * bytes stay on disk. One test pins where dataStoreFile puts its files.
 */
package datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import datastore.dataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/** The two DataStore corruption handlers, on a store whose file holds bytes its serializer rejects. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CorruptionHandlerTest {
    /**
     * SupervisorJob keeps one failing child from cancelling the scope the store runs in; tearDown
     * cancels the scope after each test.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Stores one number as text; anything that is not a number is corrupt. */
    private object CounterSerializer : Serializer<Long> {
        // DataStore serves this value when the file does not exist; here every file is written
        // before it is read.
        override val defaultValue: Long = 0L
        override suspend fun readFrom(input: InputStream): Long {
            // "42" reads as 42L. "%%garbage%%" gives null from toLongOrNull and throws, with the
            // text in the message, which the replacing test looks for.
            val text = input.readBytes().decodeToString()
            return text.toLongOrNull() ?: throw CorruptionException("not a counter: $text")
        }
        override suspend fun writeTo(t: Long, output: OutputStream) {
            // Written as decimal text, so a replaced file reads back as "42".
            output.write(t.toString().toByteArray())
        }
    }

    private fun corruptFile(name: String): File =
        RuntimeEnvironment.getApplication().dataStoreFile(name).apply {
            // mkdirs creates the datastore directory, which may not exist yet.
            parentFile!!.mkdirs()
            // The garbage is written before the store is created, so the store's first read
            // already meets corruption.
            writeText("%%garbage%%")
        }

    /**
     * DataStoreFactory takes its corruption handler as a ReplaceFileCorruptionHandler, so the
     * handler under test is reached through one that hands each corruption on to it.
     */
    private fun store(file: File, handle: suspend (CorruptionException) -> Long): DataStore<Long> =
        DataStoreFactory.create(
            CounterSerializer,
            ReplaceFileCorruptionHandler { ex -> runBlocking { handle(ex) } },
            scope = scope,
            produceFile = { file },
        )

    @After fun tearDown() = scope.cancel()

    /**
     * dataStoreFile resolves a name to filesDir/datastore/<name>.
     */
    @Test fun dataStoreFileSitsUnderFilesDir() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(File(app.filesDir, "datastore/settings.preferences_pb"), app.dataStoreFile("settings.preferences_pb"))
    }

    @Test fun replacingHandlerServesAndPersistsTheReplacement() = runBlocking {
        val file = corruptFile("replacing.counter")
        var seen: CorruptionException? = null
        // The handler records the exception it was given and supplies 42 as the replacement.
        val handler = ReplacingCorruptionHandler { ex -> seen = ex; 42L }
        val store = store(file) { handler.handleCorruption(it) }

        // The first read fails to parse, and the handler's 42 is served in its place.
        assertEquals(42L, store.data.first())
        assertTrue(seen!!.message!!.contains("%%garbage%%"))
        // The replacement is written in place of the corrupt bytes, so later reads see it.
        assertEquals("42", file.readText())
        // The update starts from the replacement: 42 + 1 = 43.
        assertEquals(43L, store.updateData { it + 1 })
    }

    @Test fun throwingHandlerSurfacesTheCorruption() = runBlocking {
        val file = corruptFile("throwing.counter")
        val handler = ThrowingCorruptionHandler<Long>()
        // With the throwing handler, the serializer's CorruptionException propagates out of
        // runBlocking and the handler, and then out of the data flow.
        val store = store(file) { handler.handleCorruption(it) }
        try {
            store.data.first()
            fail("corrupt data must not be read")
        } catch (ex: CorruptionException) {
            assertTrue(ex.message!!.contains("not a counter"))
        }
        // Nothing is replaced: the corrupt bytes stay on disk.
        assertEquals("%%garbage%%", file.readText())
    }

    @Test fun throwingHandlerRethrowsTheSameException() = runBlocking {
        val ex = CorruptionException("broken")
        try {
            // Called directly, with no DataStore around it.
            ThrowingCorruptionHandler<Long>().handleCorruption(ex)
            fail("must rethrow")
        } catch (thrown: CorruptionException) {
            // assertSame requires the very instance that was passed in, not a wrapper or a copy.
            assertSame(ex, thrown)
        }
    }
}
