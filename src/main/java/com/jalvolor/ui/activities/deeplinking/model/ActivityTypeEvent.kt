package com.jalvolor.ui.activities.deeplinking.model

/**
 * A link asking for a new activity of a type ("call", "meeting") on a deal; the type is the new
 * activity's subject.
 */
data class ActivityTypeEvent(val activityType: String, val dealId: Long?) {
    val subject: String get() = activityType
}
