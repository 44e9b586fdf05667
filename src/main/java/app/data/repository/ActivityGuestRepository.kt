package app.data.repository

import app.activity5.Guest

interface ActivityGuestRepository {
    suspend fun replaceGuests(
        activityLocalId: Long,
        guests: List<Guest>
    )
    suspend fun loadGuests(activityLocalId: Long): List<Guest>
    /**
     * Same as loadGuests but non-suspending, for the change sync that runs outside a coroutine.
     */
    fun getGuestsBlocking(activityLocalId: Long): List<Guest>
    suspend fun countGuests(activityLocalId: Long): Int
}
