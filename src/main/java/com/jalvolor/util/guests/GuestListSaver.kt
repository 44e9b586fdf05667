/*
 * Stores the given guests as the cached suggested guests, which NewGuestsFinder later compares
 * against the cached invitees.
 */
package com.jalvolor.util.guests

import com.jalvolor.repositories.GuestRepository
import app.activity5.Guest

class GuestListSaver(private val repository: GuestRepository) {
    fun saveGuests(guests: List<Guest>) {
        repository.setCachedSuggestedGuests(guests)
    }
}
