/*
 * Room data access for guests attached to an activity by its local id: bulk insert, a read ordered
 * by position, a delete of all the activity's guests, and a count.
 */
package app.customfields2

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.activity4.ActivityGuestRoom

interface ActivityGuestDao {

    /**
     * With REPLACE, a guest row that conflicts on a key replaces the stored row instead of failing
     * the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGuests(guestsRoom: List<ActivityGuestRoom>)

    @Query("SELECT * FROM activity_guest WHERE activityId = :activityLocalId ORDER BY position ASC")
    fun getGuestsByActivity(activityLocalId: Long): List<ActivityGuestRoom>

    @Query("DELETE FROM activity_guest WHERE activityId = :activityLocalId")
    fun deleteGuestsByActivity(activityLocalId: Long)

    @Query("SELECT COUNT(*) FROM activity_guest WHERE activityId = :activityLocalId")
    fun countGuests(activityLocalId: Long): Int
}
