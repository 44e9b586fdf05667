package com.jalvolor.room.datasources

import com.jalvolor.models.Filter
import com.jalvolor.models.ModelData
import filter.FilterRoom

/**
 * Conversions between FilterRoom entities and Filter models.
 */
fun FilterRoom.toModel(): Filter {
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
fun Filter.toEntity(): FilterRoom {
    return FilterRoom(
        localId = id,
        remoteId = jalvolorId,
        isActive = isActive,
        isPrivate = isPrivate,
        name = name,
        type = type
    )
}
