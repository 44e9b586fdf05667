/*
 * Finds the cached suggested guests that are not already among the cached invitees, matching only
 * by email address.
 */
package com.jalvolor.util.guests

import com.jalvolor.repositories.GuestRepository
import app.activity5.Guest

class NewGuestsFinder(private val repository: GuestRepository) {
    suspend fun getNewGuests(): List<Guest> {
        val existingGuests = repository.getCachedInvitees()
        val suggestedGuests = repository.getCachedSuggestedGuests()

        // Suggestion order is kept, so suggestions a and b checked against invitee b leave only a.
        return suggestedGuests.filter { suggested ->
            existingGuests.none { it.emailAddress == suggested.emailAddress }
        }
    }
}
