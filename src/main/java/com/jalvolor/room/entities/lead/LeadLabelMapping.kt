/*
 * Converts lead labels between the Room entity and the app model, field by field.
 */
package com.jalvolor.room.entities.lead

import app.lead2.LeadLabel

fun LeadLabelRoom.toLabelModel(): LeadLabel {
    return LeadLabel(
        localId = localId,
        jalvolorId = jalvolorId,
        name = name,
        color = color
    )
}

fun LeadLabel.toLabelRoom(): LeadLabelRoom {
    // A null localId becomes 0, which Room's autoGenerate treats as unset, so an insert assigns a
    // new id.
    return LeadLabelRoom(
        localId = localId ?: 0,
        jalvolorId = jalvolorId,
        name = name,
        color = color
    )
}
