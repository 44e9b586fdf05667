package app.data.repository

import activities.Activity2

interface ActivityListener {
    /**
     * Passed to ActivityRepository.loadActivitiesForDate as onActivityRetrieved.
     */
    fun onActivityRetrieved(activity: Activity2)
}
