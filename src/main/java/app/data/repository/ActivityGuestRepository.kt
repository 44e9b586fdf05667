package app.data.repository

import app.activity5.Guest

interface ActivityGuestRepository {
    suspend fun replaceGuests(
        activityLocalId: Long,
        guests: List<Guest>
    )
    suspend fun getGuests(activityLocalId: Long): List<Guest>
    /**
     * Same signature as getGuests but non-suspending, for callers outside a coroutine.
     */
    fun getGuestsBlocking(activityLocalId: Long): List<Guest>
    suspend fun countGuests(activityLocalId: Long): Int
}
