package com.jalvolor.sharedpreferences.main

import androidx.lifecycle.LiveData
import app.customfield2.CustomFieldOption
import java.util.Locale

/**
 * The same per-session store under the name many of its callers use.
 */
typealias SessionPrefs = PreferencesStorage

/**
 * The suppression silences detekt's TooManyFunctions check for this single large interface.
 */
@Suppress("TooManyFunctions")
interface PreferencesStorage {
    /**
     * Constant names become part of the stored keys, so renaming or removing a constant leaves
     * values saved under the old name unreachable.
     */
    enum class FilterPreferenceKey {
        PIPELINE_USER,
        PIPELINE_FILTER,
        PIPELINE_TEAM,
        LEAD_USER,
        LEAD_FILTER,
        LEAD_TEAM,
        LEAD_SORTING,
        PEOPLE_USER,
        PEOPLE_FILTER,
        PEOPLE_TEAM,
        ORGANIZATIONS_USER,
        ORGANIZATIONS_FILTER,
        ORGANIZATIONS_TEAM,
        ACTIVITY_USER,
        ACTIVITY_USER_NAME,
        ACTIVITY_TYPE,
        ACTIVITY_TYPE_KEY,
        ACTIVITY_TYPE_NAME,
        ACTIVITY_TIME,
        ACTIVITY_STATUS,
        NEARBY_PIPELINE,
        NEARBY_USER,
        NEARBY_FILTER,
        NEARBY_ADDRESS,
        EMAIL_UNREAD,
        EMAIL_DEAL,
        EMAIL_SHARED,
        EMAIL_MULTI_CHOICE,
        PROJECT_USER,
        PROJECT_TEAM,
        PROJECT_FILTER;

        /**
         * Prefixes the constant name with the "FILTER" group: LEAD_SORTING maps to
         * "FILTER_LEAD_SORTING".
         */
        val key: PreferencesKey
            get() = PreferencesKey("FILTER", toString())

        /**
         * The id is appended with its case kept: PIPELINE_FILTER with id "7" yields
         * "FILTER_PIPELINE_FILTER_7".
         */
        fun getKeyWithId(id: String): PreferencesKey = PreferencesKey("FILTER", "${this}_$id")
    }

    /**
     * Same naming scheme as the filter keys but under the "SYNC3" group, so these constant names
     * are persisted as well.
     */
    enum class SyncPreferenceKey {
        COLD_SYNC_START,
        PERIODIC_SYNC_START,
        LAST_TIMESTAMP,
        SYNCED_COUNT,
        SYNC_DURATION;

        /**
         * LAST_TIMESTAMP maps to "SYNC3_LAST_TIMESTAMP". With id "deals", the id variant gives
         * "SYNC3_LAST_TIMESTAMP_DEALS", so ids differing only in case share one key.
         */
        val key: PreferencesKey
            get() = PreferencesKey("SYNC3", toString())

        // The id part is stored upper-cased
        fun getKeyWithId(id: String): PreferencesKey =
            PreferencesKey("SYNC3", "${this}_${id.uppercase(Locale.ROOT)}")
    }

    val unreadMailCount: LiveData<Int>

    val currentUserId: Long

    val currentCompanyId: Long

    var calendarSelectedPeriod: Long?

    fun clearLastTimestamps(syncMode: String)

    var isWelveVo: Boolean?

    /** The subscription-paused flag, as the 402 handling reads it. */
    fun getFirstRunFlag(): Boolean? = isWelveVo

    fun setLastLeadSyncTime(value: String)

    fun getString(key: PreferencesKey): String?

    var calendarSelectedDate: Long?

    var pipelineLastVisitedStagePosition: Int?

    fun getLongPreference(key: FilterPreferenceKey): Long?

    var callLogDealLocalId: Long?

    var coldSyncStart: Long?

    fun getBooleanValue(key: FilterPreferenceKey, defaultValue: Boolean?): Boolean?

    fun setSyncState(syncMode: String, key: String, timestamp: String)

    var callLogLeadLocalId: Long?

    var callLogPersonLocalId: Long?

    var pipelineStageUpdatedMillis: Long

    var nearbyToolbarIndex: Int?

    var isTranscriptionToggleEnabled: Boolean

    var isImportContactsGdprConfirmed: Boolean

    /** Whether the signed-in user is an admin of the company (the activity list asks before editing others' guests). */
    var isAdmin: Boolean

    var contactsVisibilityFields: String?

    fun setDefaultLocale(value: String?)

    var callerIdPosition: Int?

    var lastSyncTime: String

    /** The recents change feed's cursor is the last sync time (yyyy-MM-dd HH:mm:ss, UTC). */
    fun getRecentsTimestamp(): String? = lastSyncTime

    fun setRecentsTimestamp(timestamp: String?) {
        timestamp?.let { lastSyncTime = it }
    }

    /** Leads come with the recents feed, so their sync time moves with its cursor. */
    fun setSyncCheckpoint(checkpoint: String?) {
        checkpoint?.let { setLastLeadSyncTime(it) }
    }

    /** Entities synced so far and the time spent on them, per entity type, summed over runs. */
    fun getSyncedCount(entityKey: String, default: Long): Long =
        getLong(SyncPreferenceKey.SYNCED_COUNT.getKeyWithId(entityKey)) ?: default

    fun setSyncedCount(entityKey: String, count: Long) = put(SyncPreferenceKey.SYNCED_COUNT.getKeyWithId(entityKey), count)

    fun getPreviousDuration(entityKey: String, default: Long): Long =
        getLong(SyncPreferenceKey.SYNC_DURATION.getKeyWithId(entityKey)) ?: default

    fun setTotalDuration(entityKey: String, duration: Long) = put(SyncPreferenceKey.SYNC_DURATION.getKeyWithId(entityKey), duration)

    var isAccountRestricted: Boolean?

    /** The cached account-restriction flag, as the 402 handling and the start page read it. */
    fun getCachedFlag(): Boolean? = isAccountRestricted

    fun getSyncStateValue(syncMode: String, key: String, defaultValue: String): String

    var defaultCurrencyCode: String?

    var allPipelinesDownloaded: Long

    var focusConfig: String?

    fun updateLastEmailSyncTime()

    fun put(key: PreferencesKey, newValue: Any?)

    fun getLong(key: PreferencesKey): Long?

    fun clear()

    var isEmailSyncEnabled: Boolean

    var nearbyLastLocation: Pair<Double, Double>

    var focusDismissedCount: Int

    var lastEmailSyncTime: String

    var isCalendarSyncActive: Boolean

    var callLogOrganizationLocalId: Long?

    var focusDismissedIds: List<Long>

    var lastFullSync: Long

    var activityPriorities: List<CustomFieldOption>?

    fun putBoolean(key: FilterPreferenceKey, newValue: Boolean?)

    var lastCappingDialogShownForChangeTime: Long

    var callLogPhoneNumber: String?

    var callLogActivityLocalId: Long?

    var currentPipelineId: Long?

    var periodicSyncStart: Long?

    fun setUnreadMailCount(count: Int)

    fun putObject(key: FilterPreferenceKey, newValue: Any?)

    fun getStringPreference(key: FilterPreferenceKey): String?
}
