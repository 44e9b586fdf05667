package analytics

import analytics.SinkStores.Companion.awaitTrue
import analytics3.AnalyticsScreen
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.analytics.event.unsorted.TabBarChanged
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Analytics: a screen view and an event go through the program's own facades, as the
 * started app binds them, and reach its sinks: the screen view Firebase Analytics, the event
 * Segment and Amplitude.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class AnalyticsFacadeTest {

    @Test
    fun `a screen view reaches Firebase Analytics and a tab change Segment and Amplitude`() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val screenTracker: AnalyticsTracker = app.di.direct.instance()
        val facade: AnalyticsFacade = app.di.direct.instance()
        // Firebase Analytics takes screen views only while an activity is in the foreground
        Robolectric.buildActivity(ComponentActivity::class.java).setup()

        screenTracker.logScreenView(AnalyticsScreen.SPLASH_SCREEN.value)
        facade.tabBarEvents.trackTabBarEvent(TabBarChanged("focus", "deals"))

        val stores = SinkStores(File(app.applicationInfo.dataDir))
        awaitTrue("Firebase Analytics holds the screen view") {
            stores.firebase().any { "_vs" in it && "Splash" in it && "Non-Compose Screen" in it }
        }
        awaitTrue("Segment's queue holds the event") {
            """"event":"tab_bar.changed","properties":{"old_value":"focus","new_value":"deals"}""" in stores.segment()
        }
        // the sink adds the device properties to what goes to Amplitude
        awaitTrue("Amplitude's event store holds the event") {
            Regex(""""event_type":"tab_bar.changed"[^\u0000]*"old_value":"focus"[^\u0000]*"orientation":"portrait"""")
                .containsMatchIn(stores.amplitude())
        }
    }
}
