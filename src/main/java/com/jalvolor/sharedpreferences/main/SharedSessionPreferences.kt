/*
 * Persists session, permission, settings and miscellaneous app state in one shared-preferences
 * store, exposed as typed properties for FeatureFlagStore. Each value lives under a PreferencesKey
 * made from a group name and an enum constant's name, so the four private enums define the stored
 * layout. Getters fall back to fixed defaults when nothing is stored. The clear methods each wipe
 * exactly one group. Some setters record feature usage before writing, resetOnboarding derives a
 * feedback counter from a stored timestamp, and getBackendConfig builds per-user, per-company
 * storage from the stored session ids.
 */
package com.jalvolor.sharedpreferences.main

import android.content.Context
import com.jalvolor.sharedpreferences.AndroidSharedPrefHelper
import core.datetime.Clock2
import featureusage.FeatureUsagePreferences
import theme.CuiTheme

/**
 * Only the OTHERS and SESSION groups can be wiped through this class; PERMISSIONS and SETTINGS
 * entries persist until overwritten.
 */
@Suppress("TooManyFunctions")
internal class SharedSessionPreferences(private val context: Context) : FeatureFlagStore {

    /**
     * The stored key name is the constant's name, because toString is not overridden. Renaming a
     * constant therefore orphans its old value, while reordering constants changes nothing.
     */
    @Suppress("unused")
    private enum class OtherKeys {
        SYNC_PERIOD,
        SIGN_UP_COMPANY_REDIRECT_URL,
        SEARCH_TOOLTIP_DISMISSED,
        SEARCH_WHATS_NEW,
        SEARCH_COUNT,
        SEARCH_FEEDBACK_ANSWERED,
        SEARCH_FEEDBACK_DISMISSED,
        ALARM_SYSTEM_EXCEEDED,
        IS_ANDROID_SIGNUP;

        fun getKey(): PreferencesKey {
            return PreferencesKey("OTHERS", toString())
        }
    }

    /**
     * No clear method iterates this enum, so permission values survive both clearOtherKeys and
     * clearCache.
     */
    private enum class PermissionKeys {
        PUSH_ENABLED,
        SIM_AVAILABLE,
        CALL_ENABLED;

        fun getKey(): PreferencesKey {
            return PreferencesKey("PERMISSIONS", toString())
        }
    }

    /**
     * clearCache removes every constant listed here. Adding a constant makes it session-scoped
     * automatically, and moving one out exempts it from clearing.
     */
    private enum class SessionKeys {
        AUTHENTICATED_USER_ID,
        ACTIVE_SESSION_ID,
        SELECTED_COMPANY_ID,
        SELECTED_COMPANY_DOMAIN,
        FEEDBACK_COUNTER_TIME,
        LAST_REMOTE_CONFIG_FETCH;

        fun getKey(): PreferencesKey {
            return PreferencesKey("SESSION", toString())
        }
    }

    /**
     * Settings keys are never bulk-cleared here. Per-id variants from getKeyWithId are not enum
     * entries, so a loop over entries would not reach them anyway.
     */
    @Suppress("unused")
    private enum class SettingKeys {
        OUTGOING_CALL_LOGGING,
        OUTGOING_CALL_ANYWHERE_LOGGING,
        INCOMING_CALL_LOGGING,
        INCOMING_CALLER_ID,
        WHATSAPP_CALLING,
        JUSTCALL_CALLING,
        AIRCALL_CALLING,
        CELLULAR_CALLING,
        CONTACTS_ORDER_ALPHABETICALLY,
        ANALYTICS_ENABLED,
        WHATS_NEW_SCREEN_VERSION,
        DATA_GATHERING_CONSENT_INFO,
        DISPLAY_ASSISTANT_BADGE,
        HIDE_TOOLTIP_FOR_VIEW_WITH_ID,
        ACTIVITY_REMINDER_OPTION,
        ALL_DAY_ACTIVITY_REMINDER_OPTION,

        LAST_GOOD_MORNING_GREETING,
        SHOW_SIGNUP_SOFT_BLOCKER,
        HIDE_WHATSAPP_BANNER,
        FEEDBACK_SESSION_COUNTER,
        FEEDBACK_DISMISS_COUNTER,
        SHOULD_SHOW_FEEDBACK_CARD,
        TESTBOX_NUMBER,
        IMAGE_TO_TEXT_WARNING_SHOWN,
        SOFT_UPDATE_SHOWN,
        CUI_THEME,
        USES_SYSTEM_THEME,
        HAS_OPENED_INSIGHTS_SCREEN,
        NOTIFICATION_PERMISSIONS,
        NOTIFICATION_PERMISSIONS_FOCUS,
        NOTIFICATION_PERMISSIONS_PREFS,
        CUSTOMER_EFFORT_SCORE,
        CUSTOMER_EFFORT_SCORE_ANSWERED,
        CUSTOMER_EFFORT_SCORE_SEEN_TIME,
        BUISNESS_CARD_DO_NOT_SHOW_TUTORIAL,
        CUSTOM_FIELDS_HAVE_CHANGED_IN_BACKEND,

        SHOW_CALL_FEATURES_FOCUS_CARD,
        SHOW_CALL_FEATURES_STARTUP_SCREEN
        ;

        fun getKey(): PreferencesKey {
            return PreferencesKey("SETTINGS", toString())
        }

        /**
         * The id is appended to the constant name inside the same group. For example,
         * HIDE_TOOLTIP_FOR_VIEW_WITH_ID with id "home" gives "HIDE_TOOLTIP_FOR_VIEW_WITH_ID_home"
         * under "SETTINGS", so each id gets its own stored entry.
         */
        fun getKeyWithId(id: String): PreferencesKey {
            return PreferencesKey("SETTINGS", "${this}_$id")
        }
    }

    /**
     * Every accessor below goes through this single helper. Groups are separated only by the first
     * PreferencesKey argument, not by separate files.
     */
    private val preferences = AndroidSharedPrefHelper("JALVOLOR_SHARED_SESSION", context)

    // Kept in memory only, not persisted
    override var sessionFlag: Boolean = false

    // Public utility methods
    fun clearOtherKeys() {
        // Iterates only the OTHERS constants, so session, permission and settings values are left
        // in place.
        OtherKeys.entries.forEach {
            preferences.removeKey(it.getKey())
        }
    }

    override fun clearCache() {
        // Removes all SESSION keys, including FEEDBACK_COUNTER_TIME and LAST_REMOTE_CONFIG_FETCH,
        // not only the user and company ids.
        SessionKeys.entries.forEach {
            preferences.removeKey(it.getKey())
        }
    }

    // Other keys
    override var syncPeriod: Long
        get() = preferences.getLongValue(OtherKeys.SYNC_PERIOD.getKey(), -1L)
        set(value) {
            // The getter reads -1 when no period has been stored, so callers can tell "never set"
            // apart from a real period.
            preferences.putValue(OtherKeys.SYNC_PERIOD.getKey(), value)
        }

    override var signUpCompanyRedirectUrl: String
        get() = preferences.getStringOrDefault(OtherKeys.SIGN_UP_COMPANY_REDIRECT_URL.getKey(), "")
        set(value) {
            preferences.putValue(OtherKeys.SIGN_UP_COMPANY_REDIRECT_URL.getKey(), value)
        }

    override var searchTooltipDismissed: Boolean
        get() = preferences.getBooleanOrDefault(OtherKeys.SEARCH_TOOLTIP_DISMISSED.getKey(), false)
        set(value) {
            preferences.putValue(OtherKeys.SEARCH_TOOLTIP_DISMISSED.getKey(), value)
        }

    override var searchWhatsNew: Boolean
        get() = preferences.getBooleanOrDefault(OtherKeys.SEARCH_WHATS_NEW.getKey(), false)
        set(value) {
            preferences.putValue(OtherKeys.SEARCH_WHATS_NEW.getKey(), value)
        }

    override var searchCount: Int
        get() = preferences.getIntValue(OtherKeys.SEARCH_COUNT.getKey(), 0)
        set(value) {
            preferences.putValue(OtherKeys.SEARCH_COUNT.getKey(), value)
        }

    override var searchFeedbackAnswered: Boolean
        get() = preferences.getBooleanOrDefault(OtherKeys.SEARCH_FEEDBACK_ANSWERED.getKey(), false)
        set(value) {
            preferences.putValue(OtherKeys.SEARCH_FEEDBACK_ANSWERED.getKey(), value)
        }

    /**
     * Nullable, so absence of a dismissal is distinct from any stored time.
     */
    override var searchFeedbackDismissed: Long?
        get() = preferences.getNullableLong(OtherKeys.SEARCH_FEEDBACK_DISMISSED.getKey())
        set(value) {
            preferences.putValue(OtherKeys.SEARCH_FEEDBACK_DISMISSED.getKey(), value)
        }

    override var alarmSystemExceeded: Boolean
        get() = preferences.getBooleanOrDefault(OtherKeys.ALARM_SYSTEM_EXCEEDED.getKey(), false)
        set(value) {
            preferences.putValue(OtherKeys.ALARM_SYSTEM_EXCEEDED.getKey(), value)
        }

    override var isAndroidSignup: Boolean
        get() = preferences.getBooleanOrDefault(OtherKeys.IS_ANDROID_SIGNUP.getKey(), false)
        set(value) {
            preferences.putValue(OtherKeys.IS_ANDROID_SIGNUP.getKey(), value)
        }

    // Permission keys
    override var isPushEnabled: Boolean
        get() = preferences.getBooleanOrDefault(PermissionKeys.PUSH_ENABLED.getKey(), false)
        set(value) {
            preferences.putValue(PermissionKeys.PUSH_ENABLED.getKey(), value)
        }

    override var isSimAvailable: Boolean
        get() = preferences.getBooleanOrDefault(PermissionKeys.SIM_AVAILABLE.getKey(), false)
        set(value) {
            preferences.putValue(PermissionKeys.SIM_AVAILABLE.getKey(), value)
        }

    override var isCallEnabled: Boolean
        get() = preferences.getBooleanOrDefault(PermissionKeys.CALL_ENABLED.getKey(), false)
        set(value) {
            preferences.putValue(PermissionKeys.CALL_ENABLED.getKey(), value)
        }

    // Session keys
    override var authenticatedUserId: Long?
        get() = preferences.getNullableLong(SessionKeys.AUTHENTICATED_USER_ID.getKey())
        set(value) {
            // getBackendConfig reads this together with selectedCompanyId to pick the per-user
            // storage.
            preferences.putValue(SessionKeys.AUTHENTICATED_USER_ID.getKey(), value)
        }

    override var activeSessionId: String?
        get() = preferences.getNullableString(SessionKeys.ACTIVE_SESSION_ID.getKey())
        set(value) {
            preferences.putValue(SessionKeys.ACTIVE_SESSION_ID.getKey(), value)
        }

    override var selectedCompanyId: Long?
        get() = preferences.getNullableLong(SessionKeys.SELECTED_COMPANY_ID.getKey())
        set(value) {
            preferences.putValue(SessionKeys.SELECTED_COMPANY_ID.getKey(), value)
        }

    override var selectedCompanyDomain: String?
        get() = preferences.getNullableString(SessionKeys.SELECTED_COMPANY_DOMAIN.getKey())
        set(value) {
            preferences.putValue(SessionKeys.SELECTED_COMPANY_DOMAIN.getKey(), value)
        }

    /**
     * Holds a millisecond timestamp written by resetOnboarding. It defaults to 0 and sits in the
     * SESSION group, so clearCache resets it.
     */
    var feedbackCounterTime: Long
        get() = preferences.getLongValue(SessionKeys.FEEDBACK_COUNTER_TIME.getKey(), 0)
        set(value) {
            preferences.putValue(SessionKeys.FEEDBACK_COUNTER_TIME.getKey(), value)
        }

    /**
     * Nullable so that "never fetched" is distinct from a timestamp. It is removed by clearCache
     * along with the other session keys.
     */
    override var lastRemoteConfigFetch: Long?
        get() = preferences.getNullableLong(SessionKeys.LAST_REMOTE_CONFIG_FETCH.getKey())
        set(value) {
            preferences.putValue(SessionKeys.LAST_REMOTE_CONFIG_FETCH.getKey(), value)
        }

    /**
     * Both ids must be present for user-specific storage. For example, user 42 with company 7
     * yields SessionPreferencesImpl(context, 42, 7), while user 42 with no company falls through
     * to the shared 0/0 storage.
     */
    override fun getBackendConfig(): PreferencesStorage {
        val userId = this.authenticatedUserId
        if (userId != null) {
            val companyId = this.selectedCompanyId
            if (companyId != null) {
                return SessionPreferencesImpl(context, userId, companyId)
            }
        }

        // Reached when either id is null. Every such call gets the same 0/0 storage, so data
        // written there is shared across logged-out states.
        return SessionPreferencesImpl(context, 0L, 0L)
    }

    // Setting keys
    override var isOutgoingCallLoggingEnabled: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.OUTGOING_CALL_LOGGING.getKey(), false)
        set(value) {
            // Usage is recorded only when enabling, and on every true write, even if the setting
            // was already on. It is recorded before the value is persisted. Disabling records
            // nothing.
            if (value) {
                FeatureUsagePreferences.recordFeatureUsage(
                    context,
                    FeatureUsagePreferences.Feature.CALL_LOGGING_OUTGOING
                )
            }

            preferences.putValue(SettingKeys.OUTGOING_CALL_LOGGING.getKey(), value)
        }

    override var isOutgoingCallAnywhereLoggingEnabled: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.OUTGOING_CALL_ANYWHERE_LOGGING.getKey(), false)
        set(value) {
            // Same enable-only usage recording as the outgoing setter, under a separate feature.
            if (value) {
                FeatureUsagePreferences.recordFeatureUsage(
                    context,
                    FeatureUsagePreferences.Feature.CALL_LOGGING_OUTGOING_OUTSIDE_JALVOLOR
                )
            }

            preferences.putValue(SettingKeys.OUTGOING_CALL_ANYWHERE_LOGGING.getKey(), value)
        }

    override var isIncomingCallLoggingEnabled: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.INCOMING_CALL_LOGGING.getKey(), false)
        set(value) {
            // Same enable-only usage recording, for incoming call logging.
            if (value) {
                FeatureUsagePreferences.recordFeatureUsage(
                    context,
                    FeatureUsagePreferences.Feature.CALL_LOGGING_INCOMING
                )
            }

            preferences.putValue(SettingKeys.INCOMING_CALL_LOGGING.getKey(), value)
        }

    override var callerIdActive: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.INCOMING_CALLER_ID.getKey(), false)
        set(value) {
            // Caller ID shares the enable-only usage recording used by the logging setters.
            if (value) {
                FeatureUsagePreferences.recordFeatureUsage(context, FeatureUsagePreferences.Feature.CALLER_ID)
            }

            preferences.putValue(SettingKeys.INCOMING_CALLER_ID.getKey(), value)
        }

    /**
     * Computed on each access from the four stored flags. The || chain stops reading at the first
     * true value.
     */
    override val isAnyCallLoggingEnabled: Boolean
        get() = callerIdActive || isIncomingCallLoggingEnabled ||
            isOutgoingCallAnywhereLoggingEnabled || isOutgoingCallLoggingEnabled

    override var isWhatsAppCallingEnabled: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.WHATSAPP_CALLING.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.WHATSAPP_CALLING.getKey(), value)
        }

    override var isJustCallCallingEnabled: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.JUSTCALL_CALLING.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.JUSTCALL_CALLING.getKey(), value)
        }

    override var isAircallCallingEnabled: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.AIRCALL_CALLING.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.AIRCALL_CALLING.getKey(), value)
        }

    /**
     * Defaults to true, unlike the other calling toggles, so cellular calling is on until
     * explicitly turned off.
     */
    override var isCellularCallingEnabled: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.CELLULAR_CALLING.getKey(), true)
        set(value) {
            preferences.putValue(SettingKeys.CELLULAR_CALLING.getKey(), value)
        }

    /**
     * Reads a key outside the enum groups ("calling_preferences"/"always_show_dial"). This class
     * only reads it; no setter writes it here.
     */
    override val alwaysShowDial: Boolean
        get() = preferences.getBooleanOrDefault(PreferencesKey("calling_preferences", "always_show_dial"), false)

    override var contactsOrderAlphabetically: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.CONTACTS_ORDER_ALPHABETICALLY.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.CONTACTS_ORDER_ALPHABETICALLY.getKey(), value)
        }

    /**
     * Analytics defaults to true when never stored.
     */
    override var isAnalyticsEnabled: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.ANALYTICS_ENABLED.getKey(), true)
        set(value) {
            preferences.putValue(SettingKeys.ANALYTICS_ENABLED.getKey(), value)
        }

    /**
     * Write-only in this class; nothing here reads the stored version back.
     */
    fun setWhatsNewScreenVersion(value: Int) {
        preferences.putValue(SettingKeys.WHATS_NEW_SCREEN_VERSION.getKey(), value)
    }

    /**
     * Stored through the helper's list API, and reads back as an empty list when unset.
     */
    override var dataGatheringConsentInfo: List<String>
        get() = preferences.getStringList(SettingKeys.DATA_GATHERING_CONSENT_INFO.getKey(), emptyList())
        set(value) {
            preferences.setList(SettingKeys.DATA_GATHERING_CONSENT_INFO.getKey(), value)
        }

    /**
     * Each intro id has its own per-id key, so marking one intro does not affect another.
     */
    override fun isInlineIntroSeen(inlineIntroId: String): Boolean =
        preferences.getBooleanOrDefault(SettingKeys.HIDE_TOOLTIP_FOR_VIEW_WITH_ID.getKeyWithId(inlineIntroId), false)

    /**
     * Only ever writes true; this class provides no way to mark an intro as unseen again.
     */
    override fun markInlineIntroSeen(inlineIntroId: String) {
        preferences.putValue(SettingKeys.HIDE_TOOLTIP_FOR_VIEW_WITH_ID.getKeyWithId(inlineIntroId), true)
    }

    /**
     * Nullable, so an unchosen option is distinct from any stored value.
     */
    override var activityReminderOption: Int?
        get() = preferences.getNullableInt(SettingKeys.ACTIVITY_REMINDER_OPTION.getKey())
        set(value) {
            preferences.putValue(SettingKeys.ACTIVITY_REMINDER_OPTION.getKey(), value)
        }

    override var allDayActivityReminderOption: Int?
        get() = preferences.getNullableInt(SettingKeys.ALL_DAY_ACTIVITY_REMINDER_OPTION.getKey())
        set(value) {
            preferences.putValue(SettingKeys.ALL_DAY_ACTIVITY_REMINDER_OPTION.getKey(), value)
        }

    override var showSignupSoftBlocker: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.SHOW_SIGNUP_SOFT_BLOCKER.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.SHOW_SIGNUP_SOFT_BLOCKER.getKey(), value)
        }

    /**
     * Incremented or reset by resetOnboarding, and defaults to 0.
     */
    override var feedbackSessionCounter: Int
        get() = preferences.getIntValue(SettingKeys.FEEDBACK_SESSION_COUNTER.getKey(), 0)
        set(value) {
            preferences.putValue(SettingKeys.FEEDBACK_SESSION_COUNTER.getKey(), value)
        }

    override var feedbackDismissCounter: Int
        get() = preferences.getIntValue(SettingKeys.FEEDBACK_DISMISS_COUNTER.getKey(), 0)
        set(value) {
            preferences.putValue(SettingKeys.FEEDBACK_DISMISS_COUNTER.getKey(), value)
        }

    /**
     * Defaults to true. Once set to false, resetOnboarding stops updating both the counter and its
     * timestamp.
     */
    override var shouldShowFeedbackCard: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.SHOULD_SHOW_FEEDBACK_CARD.getKey(), true)
        set(value) {
            preferences.putValue(SettingKeys.SHOULD_SHOW_FEEDBACK_CARD.getKey(), value)
        }

    /**
     * The counter tracks sessions that are at most a week apart. Example: last time T and now T
     * plus 3 days gives counter + 1, while T plus 8 days resets it to 0. On first use, or after
     * clearCache, the stored time is 0, so the difference exceeds 604800000 and the counter starts
     * at 0.
     */
    override fun resetOnboarding() {
        if (!shouldShowFeedbackCard) return

        // Counter keeps growing while sessions are less than a week (in milliseconds) apart
        if (Clock2.getInstance().currentTimeMillis() - feedbackCounterTime < 604800000L) {
            // Read-then-write, so two concurrent calls could both read the same old value.
            feedbackSessionCounter = feedbackSessionCounter + 1
        } else {
            feedbackSessionCounter = 0
        }

        // The clock is read a second time here, so the stored time can be slightly later than the
        // one compared above.
        feedbackCounterTime = Clock2.getInstance().currentTimeMillis()
    }

    /**
     * Read-only here, and 0 when nothing is stored.
     */
    val testBoxNumber: Int
        get() = preferences.getIntValue(SettingKeys.TESTBOX_NUMBER.getKey(), 0)

    override var imageToTextWarningShown: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.IMAGE_TO_TEXT_WARNING_SHOWN.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.IMAGE_TO_TEXT_WARNING_SHOWN.getKey(), value)
        }

    override var softUpdateShown: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.SOFT_UPDATE_SHOWN.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.SOFT_UPDATE_SHOWN.getKey(), value)
        }

    /**
     * Stored as the theme's toString. Reading it back relies on CuiTheme.fromString accepting that
     * string, or the null returned when nothing is stored.
     */
    override var cuiTheme: CuiTheme
        get() {
            val theme = preferences.getNullableString(SettingKeys.CUI_THEME.getKey())
            return CuiTheme.fromString(theme)
        }
        set(value) {
            // Uses toString, so renaming a theme value changes what is stored and what fromString
            // must parse.
            preferences.putValue(SettingKeys.CUI_THEME.getKey(), value.toString())
        }

    /**
     * Defaults to true, so the system theme is followed until this is turned off.
     */
    override var usesSystemTheme: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.USES_SYSTEM_THEME.getKey(), true)
        set(value) {
            preferences.putValue(SettingKeys.USES_SYSTEM_THEME.getKey(), value)
        }

    /**
     * Write-only here; no getter in this class reads this flag.
     */
    override fun setHasOpenedInsightsScreen(value: Boolean) {
        preferences.putValue(SettingKeys.HAS_OPENED_INSIGHTS_SCREEN.getKey(), value)
    }

    override var notificationPermissions: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.NOTIFICATION_PERMISSIONS.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.NOTIFICATION_PERMISSIONS.getKey(), value)
        }

    override var notificationPermissionsFocus: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.NOTIFICATION_PERMISSIONS_FOCUS.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.NOTIFICATION_PERMISSIONS_FOCUS.getKey(), value)
        }

    /**
     * Defaults to true, unlike the other two notification flags.
     */
    override var notificationPermissionsPrefs: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.NOTIFICATION_PERMISSIONS_PREFS.getKey(), true)
        set(value) {
            preferences.putValue(SettingKeys.NOTIFICATION_PERMISSIONS_PREFS.getKey(), value)
        }

    /**
     * Returns the time in seconds written by setCesTag for this tag, or null if that tag was never
     * set. The unit differs from the millisecond feedbackCounterTime.
     */
    override fun getCesLastShownTime(cesTag: String): Long? {
        return preferences.getNullableLong(SettingKeys.CUSTOMER_EFFORT_SCORE.getKeyWithId(cesTag))
    }

    /**
     * Each tag gets its own per-id key and records the current time in seconds, overwriting any
     * earlier time for that tag.
     */
    override fun setCesTag(cesTag: String) {
        preferences.putValue(
            SettingKeys.CUSTOMER_EFFORT_SCORE.getKeyWithId(cesTag),
            Clock2.getInstance().currentTimeInSeconds()
        )
    }

    /**
     * Writes the flag and the current time in seconds together, so lastCappingDialog always sees a
     * matching pair after this call.
     */
    override fun setHasCesQuestionAnsweredInSession(answered: Boolean) {
        preferences.putValue(SettingKeys.CUSTOMER_EFFORT_SCORE_ANSWERED.getKey(), answered)
        preferences.putValue(
            SettingKeys.CUSTOMER_EFFORT_SCORE_SEEN_TIME.getKey(),
            Clock2.getInstance().currentTimeInSeconds()
        )
    }

    /**
     * Returns the answered flag and the seen time in seconds. It falls back to false and 0 when
     * setHasCesQuestionAnsweredInSession has never run.
     */
    override val lastCappingDialog: Pair<Boolean, Long>
        get() = Pair(
            preferences.getBooleanOrDefault(SettingKeys.CUSTOMER_EFFORT_SCORE_ANSWERED.getKey(), false),
            preferences.getLongValue(SettingKeys.CUSTOMER_EFFORT_SCORE_SEEN_TIME.getKey(), 0)
        )

    /**
     * A plain stored flag that defaults to false.
     */
    override var tutorialCompleted: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.BUISNESS_CARD_DO_NOT_SHOW_TUTORIAL.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.BUISNESS_CARD_DO_NOT_SHOW_TUTORIAL.getKey(), value)
        }

    /**
     * Defaults to false until set.
     */
    override var customFieldsHaveChangedInBackend: Boolean
        get() = preferences.getBooleanOrDefault(SettingKeys.CUSTOM_FIELDS_HAVE_CHANGED_IN_BACKEND.getKey(), false)
        set(value) {
            preferences.putValue(SettingKeys.CUSTOM_FIELDS_HAVE_CHANGED_IN_BACKEND.getKey(), value)
        }
}
