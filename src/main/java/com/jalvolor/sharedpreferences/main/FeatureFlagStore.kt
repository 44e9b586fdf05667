/*
 * Declares the contract for app-level settings kept as properties: on/off flags, counters,
 * timestamps, selected ids, consent and theme choices, plus a few operations such as clearCache
 * and resetOnboarding. Callers read and assign the properties directly, so each implementation
 * decides how a value is stored and what it returns before anything has been stored.
 * getDealCounter is the only member with a body; it reads authenticatedUserId, so it is null
 * exactly when that property is. getBackendConfig hands out the PreferencesStorage used for
 * per-user, per-company session data.
 */
package com.jalvolor.sharedpreferences.main

import theme.CuiTheme

/**
 * The same shared store under the name many of its callers use.
 */
typealias SharedSessionPrefs = FeatureFlagStore

interface FeatureFlagStore {

    var sessionFlag: Boolean
    var syncPeriod: Long
    var signUpCompanyRedirectUrl: String
    var searchTooltipDismissed: Boolean
    var searchWhatsNew: Boolean
    var searchCount: Int
    var searchFeedbackAnswered: Boolean
    var searchFeedbackDismissed: Long?
    var alarmSystemExceeded: Boolean
    var isAndroidSignup: Boolean
    var isPushEnabled: Boolean
    var isSimAvailable: Boolean
    var isCallEnabled: Boolean
    var authenticatedUserId: Long?

    /** The signed-in user's id (the owner a new record starts with). */
    fun getDealCounter(): Long? = authenticatedUserId
    var activeSessionId: String?
    var selectedCompanyId: Long?
    var selectedCompanyDomain: String?
    var lastRemoteConfigFetch: Long?
    fun clearCache()
    fun getBackendConfig(): PreferencesStorage
    var isOutgoingCallLoggingEnabled: Boolean
    var isOutgoingCallAnywhereLoggingEnabled: Boolean
    var isIncomingCallLoggingEnabled: Boolean
    var callerIdActive: Boolean
    val isAnyCallLoggingEnabled: Boolean
    var isWhatsAppCallingEnabled: Boolean
    var isJustCallCallingEnabled: Boolean
    var isAircallCallingEnabled: Boolean
    var isCellularCallingEnabled: Boolean
    val alwaysShowDial: Boolean
    var contactsOrderAlphabetically: Boolean
    var isAnalyticsEnabled: Boolean
    var dataGatheringConsentInfo: List<String>
    /**
     * Paired with isInlineIntroSeen; both take the same intro id string, so the two calls must be
     * given matching ids.
     */
    fun markInlineIntroSeen(inlineIntroId: String)
    fun isInlineIntroSeen(inlineIntroId: String): Boolean
    var activityReminderOption: Int?
    var allDayActivityReminderOption: Int?
    var showSignupSoftBlocker: Boolean
    var feedbackSessionCounter: Int
    var feedbackDismissCounter: Int
    var shouldShowFeedbackCard: Boolean
    fun resetOnboarding()
    var imageToTextWarningShown: Boolean
    /** Whether the soft-update prompt has been shown. */
    var softUpdateShown: Boolean
    var cuiTheme: CuiTheme
    var usesSystemTheme: Boolean
    fun setHasOpenedInsightsScreen(value: Boolean)
    var notificationPermissions: Boolean
    var notificationPermissionsFocus: Boolean
    var notificationPermissionsPrefs: Boolean
    /**
     * The nullable result leaves room for a tag whose last shown time has never been recorded.
     */
    fun getCesLastShownTime(cesTag: String): Long?
    fun setCesTag(cesTag: String)
    fun setHasCesQuestionAnsweredInSession(answered: Boolean)
    val lastCappingDialog: Pair<Boolean, Long>
    var tutorialCompleted: Boolean
    var customFieldsHaveChangedInBackend: Boolean
}
