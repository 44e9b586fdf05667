/*
 * Event sending the applied pipeline filter type; the companion constants give the expected
 * filterType strings, such as Private or Team.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class PipelineFilterApplied(@Expose private val filterType: String) : BaseEvent() {
    companion object {
        const val PRIVATE_TYPE = "Private"
        const val PUBLIC_TYPE = "Public"
        const val TEAM_TYPE = "Team"
        const val EVERYONE_TYPE = "Everyone"
        const val USER_TYPE = "User"
    }
}
