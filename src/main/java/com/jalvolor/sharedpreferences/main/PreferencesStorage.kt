package com.jalvolor.sharedpreferences.main

import androidx.lifecycle.K_2
import app.customfield2.CustomFieldOption
import java.util.Locale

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
        LAST_TIMESTAMP;

        /**
         * LAST_TIMESTAMP maps to "SYNC3_LAST_TIMESTAMP". With id "deals", the id variant gives
         * "SYNC3_LAST_TIMESTAMP_DEALS", so ids differing only in case share one key.
         */
        val key: PreferencesKey
            get() = PreferencesKey("SYNC3", toString())

        // The id part is stored upper-cased
        fun getKeyWithId(id: String): PreferencesKey =
            PreferencesKey("SYNC3", "${this}_${id.uppercase(Locale.getDefault())}")
    }

    fun getLastSyncTime(): Long?

    fun isEnabled(): Boolean;

    fun getIdList(): List<Long>?

    fun getCoordinates(): Pair<Double, Double>?

    fun getItemList(): List<CustomFieldOption>?

    fun setItemList(itemList: List<CustomFieldOption>?)

    fun setViewMode(viewMode: Int)

    fun setTimeZoneOffset(timeZoneOffset: Long)

    fun setAccountToken(accountToken: String?)

    fun setAutoSync(autoSync: Boolean)

    fun getSyncMode(): String?

    fun setCursor(cursor: Long?)

    fun setServerUrl(serverUrl: String?)

    fun setSyncTimestamp(syncTimestamp: Long?)

    fun getViewCount(): Int?

    fun setToken(token: String?)

    fun setCompactMode(compactMode: Boolean)

    fun setSyncEnabled(syncEnabled: Boolean?)

    fun getBootCount(): Long

    fun getSyncStartTime(): Long?

    fun setHost(host: String?)

    fun setLocale(locale: String?)

    fun setSyncMode(syncMode: String?)

    fun getStartCount(): Long

    fun isInitialized(): Boolean

    fun setExpiry(expiry: Long)

    fun setMaxAge(maxAge: Long)

    fun setBatchSize(batchSize: Int)

    fun setIdList(idList: List<Long>?)

    fun setSortOrder(sortOrder: Int?)

    fun getUpdateTime(): Long

    fun setPendingCount(pendingCount: Long?)

    fun getAccountName(): String?

    fun setDebugMode(debugMode: Boolean)

    fun getUserName(): String?

    fun clearSyncState()

    fun getTotalCount(): Long

    fun setCoordinates(coordinates: Pair<Double, Double>?)

    fun setLastBoot(lastBoot: Long?)

    fun setAccountName(accountName: String?)

    fun getLastCursor(): Long?

    fun getPendingCount(): Long?

    fun setUserName(userName: String?)

    fun getVersion(): Int

    fun setRetryTime(retryTime: Long?)

    fun setRetryCount(retryCount: Int?)

    fun setLastFetch(lastFetch: Long?)

    fun getLastFetch(): Long?

    fun setPageLimit(pageLimit: Int?)

    fun getDeviceId(): String?

    fun setLastSeen(lastSeen: Long?)

    fun setTheme(theme: String?)

    fun getLastUpdate(): Long

    fun setUserId(userId: Long?)

    fun setLastUpdate(lastUpdate: Long?)

    fun getPageLimit(): Int?

    fun isSyncPaused(): Boolean

    fun setSyncPaused(syncPaused: Boolean)

    fun setLastSync(lastSync: Long)

    fun setOfflineMode(offlineMode: Boolean?)

    fun getPageOffset(): Int?

    fun getCachedFlag(): Boolean?

    fun getFirstRunFlag(): Boolean?

    fun getRetryCount(): Long

    fun getRegion(): String?

    fun getSyncState(syncMode: String?, key: String?, defaultValue: String?): String?

    fun setSyncState(syncMode: String, key: String, timestamp: String)

    fun storeBool(key: FilterPreferenceKey, value: Boolean?)

    fun getBool(key: FilterPreferenceKey, defValue: Boolean?): Boolean?

    fun getString(key: PreferencesKey): String?

    fun getLong(key: PreferencesKey): Long?

    fun getLongPreference(key: FilterPreferenceKey): Long?

    fun getIntegerFlow(): K_2<Int>

    fun getStringPreference(key: FilterPreferenceKey): String?

    fun getLastSyncDate(): Long?

    fun getLastTimestamp(): Long?

    fun getCreateTime(): Long?

    fun clear()

    fun storeData(key: PreferencesKey, newValue: Any?)

    fun storeObject(key: FilterPreferenceKey, value: Any?)

    fun setLastSyncId(lastSyncId: Long?)

    fun getLanguage(): String?

    fun getUserId(): Long?

    fun getLastSyncId(): Long?

    fun isDirty(): Boolean
}
