package analytics

import analytics.SinkStores.Companion.awaitTrue
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.analytics.event.unsorted.TabBarChanged
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Usage-data consent (job 3.7): while the user has usage data turned off, the facade's events
 * reach neither Segment nor Amplitude; once it is on again, they do.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class AnalyticsOptOutTest {

    @Test
    fun `events sent while usage data is off reach no sink`() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val settings: FeatureFlagStore = app.di.direct.instance()
        val facade: AnalyticsFacade = app.di.direct.instance()

        settings.isAnalyticsEnabled = false
        facade.tabBarEvents.trackTabBarEvent(TabBarChanged("focus", "deals"))
        settings.isAnalyticsEnabled = true
        facade.tabBarEvents.trackTabBarEvent(TabBarChanged("deals", "contacts"))

        val stores = SinkStores(File(app.applicationInfo.dataDir))
        awaitTrue("Segment's queue holds the event sent with usage data on") {
            """"old_value":"deals","new_value":"contacts"""" in stores.segment()
        }
        awaitTrue("Amplitude's event store holds the event sent with usage data on") {
            """"old_value":"deals","new_value":"contacts"""" in stores.amplitude()
        }
        // each SDK stores its calls in the order they came, so the earlier event would be there by now
        assertFalse(""""old_value":"focus"""" in stores.segment())
        assertFalse(""""old_value":"focus"""" in stores.amplitude())
    }
}
