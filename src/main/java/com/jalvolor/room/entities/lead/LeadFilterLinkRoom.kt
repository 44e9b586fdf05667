package com.jalvolor.room.entities.lead

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Links a lead, by its jalvolorId, to a filter, by its localId. Deleting either parent deletes
 * the link, and a lead appears at most once per filter.
 */
@Entity(
    tableName = "lead_filter_links_table",
    foreignKeys = [ForeignKey(
        entity = LeadRoom::class,
        parentColumns = arrayOf("jalvolorId"),
        childColumns = arrayOf("leadId"),
        onDelete = ForeignKey.CASCADE
    ), ForeignKey(
        entity = LeadFilterRoom::class,
        parentColumns = arrayOf("localId"),
        childColumns = arrayOf("filterId"),
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["filterId", "leadId"], unique = true)]
)
class LeadFilterLinkRoom(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(index = true)
    var localId: Long,
    @NonNull
    val filterId: Long,
    @NonNull
    val leadId: String,
    @NonNull
    val isArchived: Boolean
    ) {
    companion object
}
