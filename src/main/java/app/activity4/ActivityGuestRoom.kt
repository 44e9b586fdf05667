/*
 * Describes one stored guest of an activity as a Room row. The row is linked to its activity
 * through activityLocalId, and optionally to a person and a user by local ids. Every column name
 * is taken from ActivityGuestRow constants.
 */
package app.activity4

import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.activity5.GuestStatus

@Entity(
    tableName = ActivityGuestRow.TABLE_NAME,
)
/**
 * localId is nullable so a new guest can be inserted with null and have Room generate the key. The
 * columns without Kotlin nullability (activityLocalId, email, isContact) must always be given a
 * value.
 */
data class ActivityGuestRoom(
    @field:PrimaryKey(autoGenerate = true)
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.LOCAL_ID,
    )
    @field:Nullable
    @get:Nullable
    var localId: Long?,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.ACTIVITY_LOCAL_ID,
    )
    var activityLocalId: Long,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.EMAIL,
    )
    var email: String,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.IS_CONTACT,
    )
    var isContact: Boolean,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.IS_ORGANIZER,
    )
    @field:Nullable
    @get:Nullable
    var isOrganizer: Boolean?,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.NAME,
    )
    @field:Nullable
    @get:Nullable
    var name: String?,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.PERSON_LOCAL_ID,
    )
    @field:Nullable
    @get:Nullable
    var personLocalId: Long?,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.PERSON_PICTURE_ID,
    )
    @field:Nullable
    @get:Nullable
    var personPictureId: Int?,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.STATUS,
    )
    var status: GuestStatus?,
    @field:ColumnInfo(
        name = ActivityGuestRow.Column.USER_ID,
    )
    @field:Nullable
    @get:Nullable
    var userId: Long?,
)
