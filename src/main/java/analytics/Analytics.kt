package analytics

import com.jalvolor.JalvolorApp
import com.jalvolor.analytics.event.BaseEvent
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Static access to the application's analytics facade, for code that has no DI at hand (the older
 * screens, the React Native bridge): the events go the same way as AnalyticsFacade.track.
 */
object Analytics {

    private val facade: AnalyticsFacade
        get() = (JalvolorApp.getAppContext() as DIAware).di.direct.instance()

    @JvmStatic
    fun track(event: BaseEvent) {
        facade.track(event)
    }

    /**
     * Turns the collection of usage data on or off in the SDKs behind the facade.
     */
    @JvmStatic
    fun setDataCollection(enabled: Boolean) {
        facade.setAnalyticsOptOut(!enabled)
    }
}
