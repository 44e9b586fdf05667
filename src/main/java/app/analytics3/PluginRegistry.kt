/*
 * Supplies plugin factories for a given logger: the logging plugin only when h_2.b() is true, and
 * the no-op plugin always last.
 */
package app.analytics3

import com.amplitude.android.utilities.h_2
import logging.Logger

object PluginRegistry {

    /**
     * Only the function is cached; each call builds a new list and checks h_2.b() again.
     */
    val plugins: PluginsProvider by lazy { pluginsProvider }
}

typealias PluginsProvider = (Logger) -> List<AnalyticsPluginFactory>

private val pluginsProvider: PluginsProvider = { logger ->
    buildList {
        if (h_2.b()) {
            add(LoggingAnalyticsPlugin(logger))
        }

        add(NoOpAnalyticsPlugin())
    }
}
