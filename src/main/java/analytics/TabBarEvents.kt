/*
 * Tab bar events arrive as a prebuilt BaseEvent, so building the event is left to the caller.
 */
package analytics

import com.jalvolor.analytics.event.BaseEvent

interface TabBarEvents {
    fun trackTabBarEvent(tabBarEvent: BaseEvent)
}
