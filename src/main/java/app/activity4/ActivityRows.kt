package app.activity4

/**
 * Table and column names of the activities table, as the schema (PDRoomDatabase_Impl) creates them,
 * with the names of the columns that activity list queries add.
 */
object ActivityRow {
    const val TABLE_NAME = "activities"

    object Column {
        const val LOCAL_ID = "localId"
        const val SUBJECT = "subject"
        const val IS_DONE = "isDone"
        const val START_DATE = "start"
        const val DURATION = "durationInSeconds"
        const val IS_ALL_DAY = "isAllDay"
        const val PERSON_NAME = "personName"
        const val ORGANIZATION_NAME = "orgName"
        const val PERSON_NUMBER_ROOM_COLUMN_NAME = "personWithPhonesCount"
    }
}

/**
 * Table and column names of the activity_types table.
 */
object ActivityTypeRow {
    const val TABLE_NAME = "activity_types"

    object Column {
        const val ID = "id"
        const val ORDER = "order"
        const val NAME = "name"
        const val KEY_STRING = "key"
        const val COLOR = "color"
        const val ICON_KEY = "icon_key"
        const val IS_ACTIVE = "is_active"
        const val IS_CUSTOM = "is_custom"
    }
}

/**
 * Table and column names of the activities_guests table.
 */
object ActivityGuestRow {
    const val TABLE_NAME = "activities_guests"

    object Column {
        const val LOCAL_ID = "localId"
        const val ACTIVITY_LOCAL_ID = "activityLocalId"
        const val EMAIL = "email"
        const val IS_CONTACT = "isContact"
        const val IS_ORGANIZER = "isOrganizer"
        const val NAME = "name"
        const val PERSON_LOCAL_ID = "personLocalId"
        const val PERSON_PICTURE_ID = "personPictureId"
        const val STATUS = "status"
        const val USER_ID = "userId"
    }
}
