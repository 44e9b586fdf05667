/*
 * Implements SavedItemsSource by parsing the string from the preferences' getUserName as JSON into
 * CustomFieldVisibilityOptions and returning its options.
 */
package com.jalvolor.util

import com.google.gson.Gson
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import customfields.CustomFieldVisibilityOption
import customfields.CustomFieldVisibilityOptions
import java.util.ArrayList

class SessionPrefsSavedItemsSource(
    private val sessionPrefs: PreferencesStorage,
) : SavedItemsSource {
    override fun getSavedItems(): List<CustomFieldVisibilityOption> {
        val sessionValue = sessionPrefs.getUserName()
        // A missing value yields a new empty list; a malformed string makes Gson throw.
        return if (sessionValue != null) {
            Gson().fromJson(sessionValue, CustomFieldVisibilityOptions::class.java).options
        } else {
            ArrayList()
        }
    }
}
