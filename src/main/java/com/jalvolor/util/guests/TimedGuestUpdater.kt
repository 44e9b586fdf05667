/*
 * Saves the guests for an activity's local id inside runWithTimeoutLogSuspend with a fresh
 * MethodExecuteTimeout, so the suspending repository write runs within that timeout wrapper.
 */
package com.jalvolor.util.guests

import app.activity5.Guest
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.util.MethodExecuteTimeout
import com.jalvolor.util.runWithTimeoutLogSuspend

class TimedGuestUpdater(val repository: GuestRepository) {
    suspend fun updateGuests(activityLocalId: Long, guests: List<Guest>) {
        runWithTimeoutLogSuspend(MethodExecuteTimeout()) {
            repository.saveGuests(
                activityLocalId = activityLocalId,
                guests = guests,
            )
        }
    }
}
