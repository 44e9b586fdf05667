package focus

import app.activity5.Activity2

/**
 * Focus's store of the meeting cards the user dismissed or took notes for, and of the notes
 * counter; implemented by FocusTracker over the session preferences.
 */
interface FocusRepository {
    fun addActivityId(localId: Long)

    fun getActivityIds(): List<Long>

    suspend fun loadActivities(timeFilter: Int): List<Activity2>

    fun incrementCounter()

    fun resetCounter()

    fun getCounter(): Int
}
