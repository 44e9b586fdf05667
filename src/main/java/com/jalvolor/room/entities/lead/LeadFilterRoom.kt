package com.jalvolor.room.entities.lead

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.jalvolor.models.FilterScope

/**
 * jalvolorId and graphQLId must each be unique when set, but any number of rows may have either
 * one null.
 */
@Entity(
    tableName = "lead_filters_table",
    indices = [Index(value = ["jalvolorId"], unique = true), Index(value = ["graphQLId"], unique = true)]
)
data class LeadFilterRoom(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(index = true)
    @NonNull var localId: Long,
    var jalvolorId: Long?,
    var graphQLId: String?,
    @NonNull val type: FilterScope
) {
    companion object
}
