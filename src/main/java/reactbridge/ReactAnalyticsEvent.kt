package reactbridge

import com.jalvolor.analytics.event.BaseEvent

/**
 * An analytics event that a React Native screen logs: its name and data as the script gave them.
 */
class ReactAnalyticsEvent(name: String, data: Map<String, Any?>) : BaseEvent(name, data)
