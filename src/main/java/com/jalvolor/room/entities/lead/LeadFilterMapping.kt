/*
 * Converts lead filters between the Room entity and the app model.
 */
package com.jalvolor.room.entities.lead

import com.jalvolor.models.LeadFilter

fun LeadFilterRoom.toFilterModel(): LeadFilter {
    return LeadFilter(
        localId = localId,
        jalvolorId = jalvolorId,
        type = type
    )
}

fun LeadFilter.toFilterRoom(): LeadFilterRoom {
    // graphQLId is not taken from the model, so converting a stored filter to the model and back
    // leaves it null.
    return LeadFilterRoom(
        localId = localId,
        jalvolorId = jalvolorId,
        graphQLId = null,
        type = type
    )
}
