/*
 * Returns the repository's cached invitees ordered by sortGuests, that is by name or else by email
 * address.
 */
package com.jalvolor.util.guests

import com.jalvolor.repositories.GuestRepository
import app.activity5.Guest

class GuestListLoader(private val repository: GuestRepository) {
    suspend fun getGuests(): List<Guest> {
        val guests = repository.getCachedInvitees()
        return sortGuests(guests)
    }
}
