/*
 * Maps a guest entity to Guest; isOrganizer counts as true only when exactly 1.
 */
package app.activity2

import app.activity5.Guest

internal fun ActivityGuestEntity.toDomainGuest() = Guest(
    emailAddress,
    name,
    userId,
    personId,
    isOrganizer == 1,
    status.toDomainStatus()
)
