/*
 * Names one stored preference and flattens it into a single string key.
 */
package com.jalvolor.sharedpreferences.main

data class PreferencesKey(private val fileName: String, private val prefName: String) {

    /**
     * For example, ("FILTER", "LEAD_USER") gives "FILTER_LEAD_USER".
     */
    fun toStorageKey() = "${fileName}_${prefName}"
}
