package com.jalvolor.room.entities.lead

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Lead label stored in the local database
 */
@Entity(
    tableName = "lead_label_table",
    indices = [Index(value = ["jalvolorId"], unique = true)]
)
/**
 * jalvolorId must be unique when present, but any number of labels may have it null.
 */
data class LeadLabelRoom(

    @PrimaryKey(autoGenerate = true)
    @NonNull
    @ColumnInfo(index = true)
    var localId: Long,

    var jalvolorId: String?,

    @NonNull
    val name: String,

    @NonNull
    val color: String
) {
    companion object
}
