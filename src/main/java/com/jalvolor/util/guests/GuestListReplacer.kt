/*
 * Stores each guest's copy() result as the cached invitees, and a null list is passed on as null.
 */
package com.jalvolor.util.guests

import com.jalvolor.repositories.GuestRepository
import app.activity5.Guest

class GuestListReplacer(private val repository: GuestRepository) {
    fun replaceGuests(guests: List<Guest>?) {
        repository.setCachedInvitees(guests?.map { it.copy() })
    }
}
