/*
 * The exposed count starts at 0, and the protected constructor passes null for both BaseEvent
 * arguments instead of a name.
 */
package com.jalvolor.analytics.event.networkerrors

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class SyncErrorsWidgetSeen protected constructor() : BaseEvent(null, null) {

    @Expose
    private var count: Int = 0

}
