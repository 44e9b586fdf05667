/*
 * Returns an activity's invitees ordered by sortGuests; a null local id gives an empty list with
 * no repository call.
 */
package com.jalvolor.util.guests

import app.activity5.Guest
import com.jalvolor.repositories.GuestRepository

class ActivityGuestsLoader(private val repository: GuestRepository) {
    suspend fun getActivityGuests(activityLocalId: Long?): List<Guest> {
        if (activityLocalId == null) {
            return emptyList()
        }
        return sortGuests(repository.loadInvitees(activityLocalId)) ?: emptyList()
    }
}
