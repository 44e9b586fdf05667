package app.activity4

/**
 * A row of activities_participants: a person taking part in an activity.
 */
data class ActivityParticipant(
    val activityLocalId: Long,
    val personLocalId: Long
)
