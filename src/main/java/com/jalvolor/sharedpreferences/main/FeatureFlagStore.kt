package com.jalvolor.sharedpreferences.main

import ui.CuiTheme

/**
 * Contract for flags and settings the app reads and writes; the storage behind it is left to
 * implementations.
 */
interface FeatureFlagStore {

    fun setPhoneCallLoggingEnabled(enabled: Boolean)
    val locale: String?
    fun setContactsSyncEnabled(enabled: Boolean)
    val lastSyncDuration: Long
    val isLoggedIn: Boolean
    val selectedFilterIds: List<String>
    val isGuestMode: Boolean
    val lastLoginTime: Long?
    fun getCesLastShownTime(cesTag: String): Long?
    fun setDarkMode(enabled: Boolean)
    val isFirstLaunch: Boolean
    fun setAutoBccEnabled(enabled: Boolean)
    val isDealsShared: Boolean
    /**
     * Hands out a PreferencesStorage, the interface SessionPreferencesImpl implements, so
     * session-scoped values can be reached through this store.
     */
    val backendConfig: PreferencesStorage
    fun setActiveCompanyId(companyId: Long?)
    val isUserVerified: Boolean
    fun setOnboardingSeen(seen: Boolean)
    val isOfflineReady: Boolean
    val isPushEnabled: Boolean
    val isCompactViewEnabled: Boolean
    fun setLocale(locale: String)
    fun setRatingDone(done: Boolean)
    fun setMissedCallNotified(notified: Boolean)
    fun setPrivacyModeEnabled(enabled: Boolean)
    val isAppLocked: Boolean
    val isRatingDone: Boolean
    val isSyncPaused: Boolean
    val isMailSyncInProgress: Boolean
    fun clearCache()
    val isTrackingEnabled: Boolean
    fun setProductsVisible(visible: Boolean)
    val isPrivacyModeEnabled: Boolean
    val isImportSeen: Boolean
    fun setReadReceiptsEnabled(enabled: Boolean)
    val appLaunchCount: Int
    fun setAutoLoginEnabled(enabled: Boolean)
    val isEditAlertSeen: Boolean
    fun setAutoSyncEnabled(enabled: Boolean)
    fun setCallAnswered(answered: Boolean)
    fun setSmsEnabled(enabled: Boolean)
    val cuiTheme: CuiTheme?
    fun setCallRecordingEnabled(enabled: Boolean)
    val isOnboardingSeen: Boolean
    fun setRegion(region: String)
    val region: String?
    val canSendSms: Boolean
    val isDarkModeEnabled: Boolean
    val isSecondaryDeviceSync: Boolean
    val isAuthenticated: Boolean
    val isOfflineModeEnabled: Boolean
    fun setTranscriptionEnabled(enabled: Boolean)
    /**
     * Nullable setters such as this one accept null, matching their nullable getters, so "no
     * value" can be represented as well as a number.
     */
    fun setStartPage(page: Int?)
    fun setCesTag(cesTag: String)
    fun setTutorialCompleted(completed: Boolean)
    fun setNotificationSoundEnabled(enabled: Boolean)
    val startPage: Int?
    fun setVibrationEnabled(enabled: Boolean)
    fun setLastOpenedScreen(screenName: String)
    fun setLastActivityId(activityId: Long?)
    val isNotificationsEnabled: Boolean
    fun setWidgetEnabled(enabled: Boolean)
    val firstLaunchTime: Long?
    fun setCesSurveyShown(shown: Boolean)
    fun setLeadInboxVisible(visible: Boolean)
    fun setCalendarSyncOnly(enabled: Boolean)
    fun resetSession()
    fun setNewUi(enabled: Boolean)
    val isNotificationSoundEnabled: Boolean
    /**
     * Two values are returned in one Pair and read by position, so the order of first and second
     * is part of the contract.
     */
    fun getLastCappingDialog(): Pair<Boolean, Long>
    fun setCuiTheme(theme: CuiTheme)
    fun setSyncPaused(paused: Boolean)
    /**
     * Intros are tracked by id string; isInlineIntroSeen must be asked with the same id that was
     * marked.
     */
    fun markInlineIntroAsSeen(inlineIntroId: String)
    val retryCount: Int
    val isVibrationEnabled: Boolean
    val isActivityReminderEnabled: Boolean
    val isLeadInboxEnabled: Boolean
    val isCrashReportingEnabled: Boolean
    fun setMailSyncInProgress(inProgress: Boolean)
    fun setAppLaunchCount(count: Int)
    val lastOpenedScreen: String?
    val lastActivityId: Long?
    fun setRetryCount(count: Int)
    fun setTrackingEnabled(enabled: Boolean)
    fun isInlineIntroSeen(inlineIntroId: String): Boolean
    val dealCounter: Long?
    fun setSessionTimeoutMinutes(timeout: Int?)
    val sessionTimeoutMinutes: Int?
    fun setImportSeen(seen: Boolean)
    val isFocusModeEnabled: Boolean
    fun setDealCounter(value: Long?)
    /**
     * Replaces the selection with the given list; an empty list is a valid selection of no
     * filters.
     */
    fun setSelectedFilterIds(filterIds: List<String>)
    val savedVersion: Int
    fun setSavedVersion(version: Int)
    fun setLastSyncDuration(duration: Long)
    val isSmartBccEnabled: Boolean
    fun setEditAlertSeen(seen: Boolean)
    fun setLastLoginTime(time: Long?)
    fun setAppLocked(locked: Boolean)
}
