/*
 * Orders guests by name, or by email address when the name is null, using a stable sort.
 */
package com.jalvolor.util.guests

import app.activity5.Guest

fun sortGuests(guests: List<Guest>): List<Guest> {
    return guests.sortedBy { guest ->
        if (guest.name == null) {
            guest.emailAddress
        } else {
            requireNotNull(guest.name)
        }
    }
}
