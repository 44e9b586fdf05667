/*
 * Declares the model key and the last-update-timestamp key for the summary preference file. The
 * two keys share that file name and differ only by preference name.
 */
package com.jalvolor.sharedpreferences

import app.data.repository.SummaryRepository
import com.jalvolor.sharedpreferences.main.PreferencesKey

class SummaryPrefsStore(private val prefHelper: SharedPreferencesHelper) : SummaryRepository {

    private val summaryModelKey = PreferencesKey(
        fileName = "summary_shared_preferences",
        prefName = "summary_model"
    )

    private val lastUpdateKey = PreferencesKey(
        fileName = "summary_shared_preferences",
        prefName = "last_update_timestamp"
    )
}
