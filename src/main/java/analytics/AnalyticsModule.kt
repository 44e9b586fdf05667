package analytics

import android.content.Context
import com.jalvolor.implementations.utils.AnalyticsTracker as AnalyticsSink
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * The analytics bindings that the code resolves: the sink (Segment and Amplitude), the event
 * facade over it (also resolved as com.jalvolor.analytics.AnalyticsManager), and the Firebase
 * screen-view tracker (also resolved as FirebaseAnalyticsUtil). The Amplitude key is a placeholder.
 */
fun analyticsModule(): DI.Module = DI.Module("AnalyticsModule") {
    bind<IdentityEvents>() with singleton {
        AnalyticsSink(di, instance<Context>(tag = "application_context"), "YOUR_AMPLITUDE_API_KEY")
    }
    bind<AnalyticsFacade>() with singleton { AnalyticsEventHub(instance()) }
    bind<AnalyticsTracker>() with singleton { FirebaseAnalyticsTracker() }
}
