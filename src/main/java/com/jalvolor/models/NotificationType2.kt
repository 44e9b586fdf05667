package com.jalvolor.models

/**
 * The push notification settings of a device, each under the name the server knows it by
 * ([remoteId]); a setting never stored reads as [defaultValue].
 */
enum class NotificationType2(val remoteId: String) {
    DEAL_OWNED("deal_owned"),
    DEAL_FOLLOWED("deal_followed"),
    LEAD_OWNED("lead_owned"),
    PERSON_OWNED("person_owned"),
    PERSON_FOLLOWED("person_followed"),
    ORGANIZATION_OWNED("organization_owned"),
    ORGANIZATION_FOLLOWED("organization_followed"),
    ACTIVITY_OWNED("activity_owned"),
    NOTE_NEW_MENTION("note_new_mention"),
    COMMENT_NEW_MENTION("comment_new_mention"),
    NEW_COMMENT("new_comment");

    val defaultValue: Boolean get() = true

    companion object {
        fun fromName(name: String): NotificationType2 = entries.first { it.remoteId == name }

        /**
         * The setting of [entityType]'s records that the user owns or follows; leads and activities
         * have only an owned one, and other types fall back to the deal settings.
         */
        fun fromEntityType(entityType: AnalyticsEntityType, ownershipType: OwnershipType): NotificationType2 {
            val owned = ownershipType == OwnershipType.OWNED
            return when (entityType) {
                AnalyticsEntityType.LEAD -> LEAD_OWNED
                AnalyticsEntityType.ACTIVITY -> ACTIVITY_OWNED
                AnalyticsEntityType.PERSON -> if (owned) PERSON_OWNED else PERSON_FOLLOWED
                AnalyticsEntityType.ORG -> if (owned) ORGANIZATION_OWNED else ORGANIZATION_FOLLOWED
                else -> if (owned) DEAL_OWNED else DEAL_FOLLOWED
            }
        }
    }
}
