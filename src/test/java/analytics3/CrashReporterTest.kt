package analytics3

import analytics.SinkStores
import analytics.SinkStores.Companion.awaitTrue
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Crash reporting from the started app: logError records only an IllegalStateException with
 * Crashlytics (others are only logged); logAndRecordException records any throwable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CrashReporterTest {

    @Test
    fun `logError records only illegal states with Crashlytics, logAndRecordException every throwable`() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()

        CrashReporter.logError(IllegalStateException("state lost"))
        CrashReporter.logError(IllegalArgumentException("argument refused"))
        CrashReporter.logAndRecordException(RuntimeException("sync failed"))

        val stores = SinkStores(File(app.applicationInfo.dataDir))
        awaitTrue("Crashlytics holds the exception recorded last") { "sync failed" in stores.crashlytics() }
        // Crashlytics writes the events in the order they were recorded
        assertTrue("state lost" in stores.crashlytics())
        assertFalse("argument refused" in stores.crashlytics())
    }
}
