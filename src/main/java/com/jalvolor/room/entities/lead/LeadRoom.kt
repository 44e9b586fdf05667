package com.jalvolor.room.entities.lead

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Lead as stored in the local database
 */
@Entity(
    tableName = "lead_table",
    indices = [Index(value = ["jalvolorId"], unique = true)]
)
/**
 * jalvolorId must be unique when set, and it is the column filter links reference. Only a lead
 * that has one can be linked to a filter, and deleting the lead deletes those links. lastRefresh
 * defaults to 0 when omitted.
 */
data class LeadRoom(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(index = true)
    var localId: Long,

    var jalvolorId: String?,

    var objectState: Int,

    val title: String,

    val ownerId: Long?,

    val labelIds: String,
    val amount: Double?,
    val currency: String?,

    // Linked Person
    /** Id in the API terms */
    var personId: Long?,
    /** Id in the app DB terms */
    var personLocalId: Long?,
    val personName: String?,

    // Linked Org
    var organizationId: Long?,
    /** Id in the app DB terms */
    var organizationLocalId: Long?,
    var organizationName: String?,

    var isArchived: Boolean,
    val source: String,
    val seen: Boolean,

    val nextActivityId: Long?,
    val nextActivityDate: String?,
    val nextActivityTime: String?,
    val addTime: Long,
    var updateTime: Long,
    val emailBCC: String?,
    val visibleTo: Int?,
    val isActive: Boolean?,
    var lastRefresh: Long = 0L
) {
    companion object
}
