/*
 * Holds one flattened activity list item as read from Room. It combines the activity's own columns
 * under ActivityRow names, its type's columns under ActivityTypeRow names, and the
 * personWithPhonesCount column. Room fills each field by matching column names, so any query
 * returning this class has to expose columns under exactly these names.
 */
package app.activity4

import android.annotation.SuppressLint
import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Suppresses Android lint's API-level check for this class.
 */
@SuppressLint("NewApi")
@Entity(
    tableName = ActivityRow.TABLE_NAME
)
data class ActivityItemSubModelRoom(
    @PrimaryKey
    @ColumnInfo(name = ActivityRow.Column.LOCAL_ID)
    val localId: Long,

    @ColumnInfo(name = ActivityRow.Column.SUBJECT)
    val subject: String,

    @ColumnInfo(name = ActivityRow.Column.IS_DONE)
    val isDone: Boolean,

    @ColumnInfo(name = ActivityRow.Column.START_DATE)
    var activityStartInSeconds: Long,

    @ColumnInfo(name = ActivityRow.Column.DURATION)
    var durationInSeconds: Long?,

    @ColumnInfo(name = ActivityRow.Column.IS_ALL_DAY)
    val isAllDay: Boolean,

    @Nullable
    @ColumnInfo(name = ActivityRow.Column.PERSON_NAME)
    val personName: String?,

    @Nullable
    @ColumnInfo(name = ActivityRow.Column.ORGANIZATION_NAME)
    val orgName: String?,

    @ColumnInfo(name = ActivityRow.Column.PERSON_NUMBER_ROOM_COLUMN_NAME)
    val personWithPhonesCount: Int,

    @ColumnInfo(name = ActivityTypeRow.Column.ID)
    val typeId: Int,

    @ColumnInfo(name = ActivityTypeRow.Column.ORDER)
    val typeOrder: Int,

    @ColumnInfo(name = ActivityTypeRow.Column.NAME)
    val typeName: String,

    @ColumnInfo(name = ActivityTypeRow.Column.KEY_STRING)
    val typeKeyString: String,

    @ColumnInfo(name = ActivityTypeRow.Column.COLOR)
    val typeColor: String,

    @ColumnInfo(name = ActivityTypeRow.Column.ICON_KEY)
    val typeIconKey: String,

    @ColumnInfo(name = ActivityTypeRow.Column.IS_ACTIVE,)
    val typeIsActive: Boolean,

    @ColumnInfo(name = ActivityTypeRow.Column.IS_CUSTOM)
    val typeIsCustom: Boolean,
)
