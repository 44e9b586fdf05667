/*
 * Keeps focus state in session preferences, namely a list of dismissed activity ids and a
 * dismissal counter, and loads activities for the session's expiry time through the activity
 * repository.
 */
package com.jalvolor.focus.business.usecase

import focus.FocusRepository
import app.activity5.Activity2
import app.session.SessionDependencies
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage

open class FocusTracker(
    private val session: SessionDependencies,
    private val sessionPrefs: PreferencesStorage,
    private val activityRepository: ActivityRepository
) : FocusRepository {

    /**
     * Reads the whole list, appends the id and writes the list back, so an id that is already
     * present is added a second time.
     */
    override fun addActivityId(localId: Long) {
        val activities = sessionPrefs.focusDismissedIds.toMutableList()
        activities.add(localId)
        sessionPrefs.focusDismissedIds = activities
    }

    override fun getActivityIds(): List<Long> {
        return sessionPrefs.focusDismissedIds
    }

    /**
     * timeFilter is passed to the repository unchanged.
     */
    override suspend fun loadActivities(timeFilter: Int): List<Activity2> {
        return activityRepository.getActivitiesForUser(session.expiryTime, timeFilter)
    }

    override fun incrementCounter() {
        // Stores the count plus one, so a value of 4 is written back as 5.
        sessionPrefs.focusDismissedCount = sessionPrefs.focusDismissedCount + 1
    }

    override fun resetCounter() {
        sessionPrefs.focusDismissedCount = 0
    }

    override fun getCounter(): Int {
        return sessionPrefs.focusDismissedCount
    }
}
