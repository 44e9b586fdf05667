package com.jalvolor.sharedpreferences.main

data class PreferencesKey(private val id: String, private val key: String) {

    /**
     * Joins with an underscore: ("FILTER", "LEAD_USER") gives "FILTER_LEAD_USER".
     */
    fun toStorageKey() = "${id}_${key}"
}
