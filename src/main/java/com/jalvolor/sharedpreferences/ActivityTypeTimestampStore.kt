/*
 * Keeps the last activity-type update time in its own preference file under a single fixed key,
 * passing the Long unchanged to the injected helper's putValue.
 */
package com.jalvolor.sharedpreferences

import app.data.repository.TimeSyncRepository
import com.jalvolor.sharedpreferences.main.PreferencesKey

class ActivityTypeTimestampStore(private val prefHelper: SharedPreferencesHelper) :
    TimeSyncRepository {

    private val lastUpdateKey = PreferencesKey(
        fileName = "pd_activity_type_shared_preferences",
        prefName = "last_update_timestamp"
    )

    override suspend fun saveTimestamp(time: Long) {
        prefHelper.putValue(lastUpdateKey, time)
    }
}
