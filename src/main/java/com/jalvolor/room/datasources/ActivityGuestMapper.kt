package com.jalvolor.room.datasources

import app.activity5.Guest
import app.activity4.ActivityGuestRoom

/**
 * Conversions between ActivityGuestRoom entities and Guest models.
 */
fun ActivityGuestRoom.toGuest(): Guest {
    // Arguments are positional, so their order must follow the Guest constructor.
    return Guest(
        email,
        name,
        userId,
        personLocalId,
        isOrganizer,
        status,
        personPictureId,
        isContact,
    )
}

/**
 * Field names differ between model and row: emailAddress is stored as email, personId as
 * personLocalId, and pictureId as personPictureId.
 */
fun Guest.toGuestRow(activityLocalId: Long): ActivityGuestRoom {
    // no row id yet; it is assigned on insert
    return ActivityGuestRoom(
        null,
        activityLocalId,
        emailAddress,
        isContact,
        isOrganizer,
        name,
        personId,
        pictureId,
        status,
        userId
    )
}
