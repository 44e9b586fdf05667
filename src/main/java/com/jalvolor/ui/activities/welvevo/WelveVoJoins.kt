package com.jalvolor.ui.activities.welvevo

import com.jalvolor.sharedpreferences.main.PreferencesKey
import com.jalvolor.sharedpreferences.main.PreferencesStorage

// WelveVoActivity's session settings that the session preferences store by key only.

internal fun PreferencesStorage.setSyncEnabled(enabled: Boolean) = put(PreferencesKey("SETTINGS", "SYNC_ENABLED"), enabled)

internal fun PreferencesStorage.setOfflineMode(offline: Boolean) = put(PreferencesKey("SETTINGS", "OFFLINE_MODE"), offline)
