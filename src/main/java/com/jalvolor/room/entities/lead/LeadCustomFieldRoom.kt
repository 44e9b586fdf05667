/*
 * Room entity holding one custom field value for a lead. The unique index allows at most one row
 * per keySuffix and leadLocalId pair, and value compares case-insensitively through NOCASE
 * collation.
 */
package com.jalvolor.room.entities.lead

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "lead_custom_fields_table",
    indices = [Index(value = ["keySuffix", "leadLocalId"], unique = true)]
)
data class LeadCustomFieldRoom(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    @NonNull
    var customFieldRemoteId: Long,
    @NonNull
    var leadLocalId: Long,
    @NonNull
    var keySuffix: String,
    @ColumnInfo(collate = ColumnInfo.NOCASE)
    var value: String?,
)
