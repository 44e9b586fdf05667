package com.jalvolor.focus.business.usecase

import focusdata.FocusRepository
import app.activity5.Activity2
import usersession.SessionTools
import com.jalvolor.repositories.PdActivityRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage

open class FocusTracker(
    private val session: SessionTools,
    private val sessionPrefs: PreferencesStorage,
    private val activityRepository: PdActivityRepository
) : FocusRepository {

    /**
     * Appends without checking for duplicates, and the whole stored list is read and written back
     * on every call.
     */
    override fun addActivityId(localId: Long) {
        val activities = sessionPrefs.getIdList().toMutableList()
        activities.add(localId)
        sessionPrefs.setIdList(activities)
    }

    override fun getActivityIds(): List<Long> {
        return sessionPrefs.getIdList()
    }

    override suspend fun loadActivities(timeFilter: Int): List<Activity2> {
        return activityRepository.getActivitiesForUser(session.getExpiryTime(), timeFilter)
    }

    override fun incrementCounter() {
        // Stores getVersion() plus one through setViewMode, so a value of 4 is written back as 5.
        sessionPrefs.setViewMode(sessionPrefs.getVersion() + 1)
    }

    override fun resetCounter() {
        sessionPrefs.setViewMode(0)
    }

    override fun getCounter(): Int {
        return sessionPrefs.getVersion()
    }
}
