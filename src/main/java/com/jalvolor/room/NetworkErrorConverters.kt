package com.jalvolor.room

import androidx.room.TypeConverter
import app.networkerror.EntityType
import app.networkerror.Operation

/**
 * Stores a network error's entity type by its name.
 */
internal class EntityTypeConverter {
    @TypeConverter
    fun toDbValue(value: EntityType): String = value.name

    @TypeConverter
    fun fromDbValue(value: String): EntityType = EntityType.valueOf(value)
}

/**
 * Stores a network error's operation by its name.
 */
internal class OperationConverter {
    @TypeConverter
    fun toDbValue(value: Operation): String = value.name

    @TypeConverter
    fun fromDbValue(value: String): Operation = Operation.valueOf(value)
}
