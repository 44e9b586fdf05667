package com.jalvolor.room.datasources

import com.jalvolor.models.Filter
import com.jalvolor.models.ModelData
import filters.FilterRow

/**
 * Conversions between FilterRow entities and Filter models.
 */
fun FilterRow.toModel(): Filter {
    // Positional order matters: ModelData takes the local id first, then the remote id.
    return Filter(
        ModelData(localId, remoteId),
        name,
        type,
        isActive,
        isPrivate
    )
}

/**
 * Inverse of toModel: id maps to localId and jalvolorId maps to remoteId.
 */
fun Filter.toEntity(): FilterRow {
    return FilterRow(
        localId = id,
        remoteId = jalvolorId,
        isActive = isActive,
        isPrivate = isPrivate,
        name = name,
        type = type
    )
}
