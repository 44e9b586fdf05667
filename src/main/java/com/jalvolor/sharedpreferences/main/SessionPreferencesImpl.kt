/*
 * Stores per-session settings for one user in one company by implementing PreferencesStorage over
 * an AndroidSharedPrefHelper file whose name includes both ids, so each user and company pair has
 * its own values. Almost every property maps to one key, taken from the private SessionKey enum or
 * from SyncPreferenceKey, and its getter returns null or a fixed default such as false or 0 when
 * the key is absent. Sync progress is kept per sync mode and key through setSyncState and
 * getSyncStateValue, and clearLastTimestamps deletes stored entries by prefix. The unread mail
 * count is both stored and published through LiveData, and generic put and get methods accept
 * PreferencesKey or FilterPreferenceKey directly.
 */
package com.jalvolor.sharedpreferences.main

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvolor.sharedpreferences.AndroidSharedPrefHelper
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import com.jalvolor.sharedpreferences.main.PreferencesStorage.SyncPreferenceKey
import app.customfield2.CustomFieldOption
import app.relativedate.DateFormatter
import core.datetime.Clock2
import java.util.Date

/**
 * userId and companyId are fixed for the instance's lifetime, and together they choose the backing
 * file, so a different user or company needs a new instance rather than a reassignment.
 */
open class SessionPreferencesImpl(context: Context, private val userId: Long, private val companyId: Long) : PreferencesStorage {

    /**
     * The getters read the constructor parameters, so they are usable during initialisation. For
     * example, user 12 with company 34 gives file "JALVOLOR_12_34".
     */
    open val prefs: AndroidSharedPrefHelper = AndroidSharedPrefHelper("JALVOLOR_${currentUserId}_$currentCompanyId", context)
    /**
     * Starts with the stored UNREAD_MAIL_COUNT when one exists, and setUnreadMailCount passes
     * later values to it.
     */
    private val unreadMailCountLiveData = prefs.getNullableInt(SessionKey.UNREAD_MAIL_COUNT.key)?.let { MutableLiveData(it) } ?: MutableLiveData<Int>()
    /**
     * Read-only view of unreadMailCountLiveData; callers observe it but cannot set it, because
     * only setUnreadMailCount posts values.
     */
    override val unreadMailCount: LiveData<Int> = unreadMailCountLiveData

    /**
     * Backed by the constructor value rather than by stored data, so clear() leaves it unchanged.
     */
    override val currentUserId: Long
        get() = userId

    override val currentCompanyId: Long
        get() = companyId

    override var calendarSelectedPeriod: Long?
        get() = prefs.getNullableLong(SessionKey.CALENDAR_SELECTED_PERIOD.key)
        set(newPeriod) {
            prefs.putValue(SessionKey.CALENDAR_SELECTED_PERIOD.key, newPeriod)
        }

    /**
     * Matching is by prefix, so syncMode "deal" also removes keys written for a mode named
     * "deals", while entries of unrelated modes survive.
     */
    override fun clearLastTimestamps(syncMode: String) {
        // Removes every stored timestamp of the given sync mode, whatever its id suffix
        for ((key) in prefs.getAllEntries()) {
            if (key.startsWith("SYNC3_${SyncPreferenceKey.LAST_TIMESTAMP}_$syncMode")) {
                prefs.removeRawKey(key)
            }
        }
    }

    /**
     * The property is nullable, but the getter falls back to false when SUBSCRIPTION_PAUSED is
     * missing, so reads never yield null.
     */
    override var isWelveVo: Boolean?
        get() = prefs.getBooleanOrDefault(SessionKey.SUBSCRIPTION_PAUSED.key, false)
        set(isPaused) {
            prefs.putValue(SessionKey.SUBSCRIPTION_PAUSED.key, isPaused)
        }

    override fun setLastLeadSyncTime(value: String) {
        prefs.putValue(SessionKey.LAST_LEAD_SYNC_TIME.key, value)
    }

    /**
     * Takes a whole PreferencesKey, whereas the FilterPreferenceKey overloads unwrap key.key
     * first.
     */
    override fun getString(key: PreferencesKey): String? = prefs.getNullableString(key)

    override var calendarSelectedDate: Long?
        get() = prefs.getNullableLong(SessionKey.CALENDAR_SELECTED_DATE.key)
        set(newDate) {
            prefs.putValue(SessionKey.CALENDAR_SELECTED_DATE.key, newDate)
        }

    override var pipelineLastVisitedStagePosition: Int?
        get() = prefs.getNullableInt(SessionKey.PIPELINE_LAST_VISITED_STAGE_POSITION.key)
        set(position) {
            prefs.putValue(SessionKey.PIPELINE_LAST_VISITED_STAGE_POSITION.key, position)
        }

    override fun getLongPreference(key: FilterPreferenceKey) = prefs.getNullableLong(key.key)

    override var callLogDealLocalId: Long?
        get() = prefs.getNullableLong(SessionKey.CALL_LOG_DEAL_LOCAL_ID.key)
        set(localId) {
            prefs.putValue(SessionKey.CALL_LOG_DEAL_LOCAL_ID.key, localId)
        }

    override var coldSyncStart: Long?
        get() = prefs.getNullableLong(SyncPreferenceKey.COLD_SYNC_START.key)
        set(newStartTime) {
            prefs.putValue(SyncPreferenceKey.COLD_SYNC_START.key, newStartTime)
        }

    /**
     * The nullable default is passed unchanged to getTriStateBoolean; putBoolean is the matching
     * write.
     */
    override fun getBooleanValue(key: FilterPreferenceKey, defaultValue: Boolean?) = prefs.getTriStateBoolean(key.key, defaultValue)

    /**
     * The id joins mode and key with an underscore: syncMode "deals" and key "people" give id
     * "deals_people" under LAST_TIMESTAMP, which is the same key getSyncStateValue reads.
     */
    override fun setSyncState(syncMode: String, key: String, timestamp: String) {
        prefs.putValue(SyncPreferenceKey.LAST_TIMESTAMP.getKeyWithId(syncMode + "_" + key), timestamp)
    }

    override var callLogLeadLocalId: Long?
        get() = prefs.getNullableLong(SessionKey.CALL_LOG_LEAD_LOCAL_ID.key)
        set(localId) {
            prefs.putValue(SessionKey.CALL_LOG_LEAD_LOCAL_ID.key, localId)
        }

    override var callLogPersonLocalId: Long?
        get() = prefs.getNullableLong(SessionKey.CALL_LOG_PERSON_LOCAL_ID.key)
        set(localId) {
            prefs.putValue(SessionKey.CALL_LOG_PERSON_LOCAL_ID.key, localId)
        }

    /**
     * Reads 0 until a value is written, so callers see 0 before the first update.
     */
    override var pipelineStageUpdatedMillis: Long
        get() = prefs.getLongValue(SessionKey.PIPELINE_STAGE_UPDATED_MILLIS.key, 0L)
        set(millis) {
            prefs.putValue(SessionKey.PIPELINE_STAGE_UPDATED_MILLIS.key, millis)
        }

    override var nearbyToolbarIndex: Int?
        get() = prefs.getNullableInt(SessionKey.NEARBY_TOOLBAR_INDEX.key)
        set(index) {
            prefs.putValue(SessionKey.NEARBY_TOOLBAR_INDEX.key, index)
        }

    override var isTranscriptionToggleEnabled: Boolean
        get() = prefs.getBooleanOrDefault(SessionKey.TRANSCRIPTION_TOGGLE_ENABLED.key, false)
        set(enabled) {
            prefs.putValue(SessionKey.TRANSCRIPTION_TOGGLE_ENABLED.key, enabled)
        }

    override var isImportContactsGdprConfirmed: Boolean
        get() = prefs.getBooleanOrDefault(SessionKey.IMPORT_CONTACTS_GDPR_CONFIRMED.key, false)
        set(confirmed) {
            prefs.putValue(SessionKey.IMPORT_CONTACTS_GDPR_CONFIRMED.key, confirmed)
        }

    override var isAdmin: Boolean
        get() = prefs.getBooleanOrDefault(SessionKey.IS_ADMIN.key, false)
        set(admin) {
            prefs.putValue(SessionKey.IS_ADMIN.key, admin)
        }

    override var contactsVisibilityFields: String?
        get() = prefs.getNullableString(SessionKey.CONTACTS_VISIBILITY_FIELDS.key)
        set(fields) {
            prefs.putValue(SessionKey.CONTACTS_VISIBILITY_FIELDS.key, fields)
        }

    override fun setDefaultLocale(value: String?) {
        prefs.putValue(SessionKey.DEFAULT_LOCALE.key, value)
    }

    override var callerIdPosition: Int?
        get() = prefs.getNullableInt(SessionKey.CALLER_ID_POSITION.key)
        set(position) {
            prefs.putValue(SessionKey.CALLER_ID_POSITION.key, position)
        }

    override var lastSyncTime: String
        get() {
            // The first read stores the current time, so later reads return that same value
            if (!prefs.containsKey(SessionKey.LAST_SYNC_TIME.key)) {
                // The value is formatted with DateFormatter.englishDateTimeFormat from the Clock2
                // time, the same format that updateLastEmailSyncTime writes.
                prefs.putValue(SessionKey.LAST_SYNC_TIME.key, DateFormatter.englishDateTimeFormat.format(Date(Clock2.getInstance().currentTimeMillis())))
            }

            return prefs.getStringOrDefault(SessionKey.LAST_SYNC_TIME.key, DateFormatter.englishDateTimeFormat.format(Date(Clock2.getInstance().currentTimeMillis())))
        }
        set(value) {
            prefs.putValue(SessionKey.LAST_SYNC_TIME.key, value)
        }

    /**
     * Same fallback as isWelveVo: a missing key reads as false, never null.
     */
    override var isAccountRestricted: Boolean?
        get() = prefs.getBooleanOrDefault(SessionKey.ACCOUNT_RESTRICTED.key, false)
        set(restricted) {
            prefs.putValue(SessionKey.ACCOUNT_RESTRICTED.key, restricted)
        }

    /**
     * Returns defaultValue only when no string is stored for that mode and key; an empty stored
     * string is returned as it is.
     */
    override fun getSyncStateValue(syncMode: String, key: String, defaultValue: String) =
        prefs.getNullableString(SyncPreferenceKey.LAST_TIMESTAMP.getKeyWithId(syncMode + "_" + key)) ?: defaultValue

    override var defaultCurrencyCode: String?
        get() = prefs.getNullableString(SessionKey.DEFAULT_CURRENCY_CODE.key)
        set(currencyCode) {
            prefs.putValue(SessionKey.DEFAULT_CURRENCY_CODE.key, currencyCode)
        }

    override var allPipelinesDownloaded: Long
        get() = prefs.getLongValue(SessionKey.ALL_PIPELINES_DOWNLOADED.key, 0L)
        set(value) {
            prefs.putValue(SessionKey.ALL_PIPELINES_DOWNLOADED.key, value)
        }

    override var focusConfig: String?
        get() = prefs.getNullableString(SessionKey.FOCUS_CONFIG.key)
        set(config) {
            prefs.putValue(SessionKey.FOCUS_CONFIG.key, config)
        }

    /**
     * Goes through the lastEmailSyncTime setter, so the current time is persisted and later reads
     * return it instead of a fresh current time.
     */
    override fun updateLastEmailSyncTime() {
        lastEmailSyncTime = DateFormatter.englishDateTimeFormat.format(Date(Clock2.getInstance().currentTimeMillis()))
    }

    override fun put(key: PreferencesKey, newValue: Any?) {
        prefs.putValue(key, newValue)
    }

    override fun getLong(key: PreferencesKey): Long? = prefs.getNullableLong(key)

    /**
     * Wipes every key in this user and company file, sync timestamps included;
     * unreadMailCountLiveData is not touched, so observers keep the last posted count.
     */
    override fun clear() {
        prefs.clearAll()
    }

    override var isEmailSyncEnabled: Boolean
        get() = prefs.getBooleanOrDefault(SessionKey.EMAIL_SYNC_ENABLED.key, false)
        set(enabled) {
            prefs.putValue(SessionKey.EMAIL_SYNC_ENABLED.key, enabled)
        }

    /**
     * Each coordinate falls back to 0 when missing, so an unset location reads as (0.0, 0.0); the
     * setter writes the two keys through two separate calls.
     */
    override var nearbyLastLocation: Pair<Double, Double>
        get() = Pair(
            prefs.getFloatValue(SessionKey.NEARBY_LAST_LOCATION_LAT.key, 0F).toDouble(),
            prefs.getFloatValue(SessionKey.NEARBY_LAST_LOCATION_LNG.key, 0F).toDouble()
        )
        set(coordinates) {
            prefs.putValue(SessionKey.NEARBY_LAST_LOCATION_LAT.key, coordinates.first)
            prefs.putValue(SessionKey.NEARBY_LAST_LOCATION_LNG.key, coordinates.second)
        }

    override var focusDismissedCount: Int
        get() = prefs.getIntValue(SessionKey.FOCUS_DISMISSED_COUNT.key, 0)
        set(count) {
            prefs.putValue(SessionKey.FOCUS_DISMISSED_COUNT.key, count)
        }

    /**
     * Unlike lastSyncTime, this getter does not store its fallback: each read with no saved value
     * formats the current time again, so two such reads can differ.
     */
    override var lastEmailSyncTime: String
        get() {
            var syncTime: String? = prefs.getNullableString(SessionKey.LAST_EMAIL_SYNC_TIME.key)
            if (syncTime == null) {
                syncTime = DateFormatter.englishDateTimeFormat.format(Date(Clock2.getInstance().currentTimeMillis()))
            }
            return syncTime
        }
        set(value) {
            prefs.putValue(SessionKey.LAST_EMAIL_SYNC_TIME.key, value)
        }

    override var isCalendarSyncActive: Boolean
        get() = prefs.getBooleanOrDefault(SessionKey.CALENDAR_SYNC_ACTIVE.key, false)
        set(active) {
            prefs.putValue(SessionKey.CALENDAR_SYNC_ACTIVE.key, active)
        }

    override var callLogOrganizationLocalId: Long?
        get() = prefs.getNullableLong(SessionKey.CALL_LOG_ORGANIZATION_LOCAL_ID.key)
        set(localId) {
            prefs.putValue(SessionKey.CALL_LOG_ORGANIZATION_LOCAL_ID.key, localId)
        }

    /**
     * An absent list reads as empty; the setter replaces the whole list, so adding one id means
     * reading, appending and assigning the list back.
     */
    override var focusDismissedIds: List<Long>
        get() = prefs.getLongList(SessionKey.FOCUS_DISMISSED_IDS.key, emptyList())
        set(ids) {
            prefs.setList(SessionKey.FOCUS_DISMISSED_IDS.key, ids)
        }

    override var lastFullSync: Long
        get() = prefs.getLongValue(SessionKey.LAST_FULL_SYNC.key, 0L)
        set(time) {
            prefs.putValue(SessionKey.LAST_FULL_SYNC.key, time)
        }

    /**
     * Kept as a Gson JSON string. Assigning null stores the text "null", which Gson reads back as
     * null, so a null value round-trips.
     */
    override var activityPriorities: List<CustomFieldOption>?
        get() {
            val jsonString = prefs.getNullableString(SessionKey.ACTIVITY_PRIORITIES.key)
            return if (jsonString != null) {
                // The anonymous TypeToken subclass keeps the List<CustomFieldOption> element type
                // that erasure would drop, so Gson builds CustomFieldOption items rather than
                // generic maps.
                val type = object : TypeToken<List<CustomFieldOption>>() {}.type
                Gson().fromJson(jsonString, type)
            } else {
                null
            }
        }
        set(items) {
            prefs.putValue(SessionKey.ACTIVITY_PRIORITIES.key, Gson().toJson(items))
        }

    /**
     * Tri-state write matching getBooleanValue; a null value is passed through.
     */
    override fun putBoolean(key: FilterPreferenceKey, newValue: Boolean?) = prefs.setTriStateBoolean(key.key, newValue)

    override var lastCappingDialogShownForChangeTime: Long
        get() = prefs.getLongValue(SessionKey.LAST_CAPPING_DIALOG_SHOWN_FOR_CHANGE_TIME.key, 0L)
        set(time) {
            prefs.putValue(SessionKey.LAST_CAPPING_DIALOG_SHOWN_FOR_CHANGE_TIME.key, time)
        }

    override var callLogPhoneNumber: String?
        get() = prefs.getNullableString(SessionKey.CALL_LOG_PHONE_NUMBER.key)
        set(phoneNumber) {
            prefs.putValue(SessionKey.CALL_LOG_PHONE_NUMBER.key, phoneNumber)
        }

    override var callLogActivityLocalId: Long?
        get() = prefs.getNullableLong(SessionKey.CALL_LOG_ACTIVITY_LOCAL_ID.key)
        set(localId) {
            prefs.putValue(SessionKey.CALL_LOG_ACTIVITY_LOCAL_ID.key, localId)
        }

    override var currentPipelineId: Long?
        get() = prefs.getNullableLong(SessionKey.CURRENT_PIPELINE_ID.key)
        set(pipelineId) {
            prefs.putValue(SessionKey.CURRENT_PIPELINE_ID.key, pipelineId)
        }

    override var periodicSyncStart: Long?
        get() = prefs.getNullableLong(SyncPreferenceKey.PERIODIC_SYNC_START.key)
        set(newPeriodicStartTime) {
            prefs.putValue(SyncPreferenceKey.PERIODIC_SYNC_START.key, newPeriodicStartTime)
        }

    /**
     * Persists first, then posts. postValue may be called off the main thread and delivers on it
     * later, and several quick calls may reach observers only as the last count.
     */
    override fun setUnreadMailCount(count: Int) {
        prefs.putValue(SessionKey.UNREAD_MAIL_COUNT.key, count)
        unreadMailCountLiveData.postValue(count)
    }

    /**
     * Unwraps the FilterPreferenceKey and hands the value to putValue unchanged.
     */
    override fun putObject(key: FilterPreferenceKey, newValue: Any?) {
        prefs.putValue(key.key, newValue)
    }

    override fun getStringPreference(key: FilterPreferenceKey) = prefs.getNullableString(key.key)

    /**
     * Stored keys come from each constant's name, not its position, so reordering the constants is
     * harmless, but renaming one moves its value to a new key and leaves the old entry behind.
     */
    private enum class SessionKey {
        CONTACTS_VISIBILITY_FIELDS,
        LAST_SYNC_TIME,
        LAST_CAPPING_DIALOG_SHOWN_FOR_CHANGE_TIME,
        LAST_EMAIL_SYNC_TIME,
        LAST_LEAD_SYNC_TIME,
        LAST_SALES_PICKER_SYNC_TIME,
        LAST_DEALS_AND_LEADS_DOWNLOAD_TIME,
        ORGANIZATION_SYNC_COMPLETED,
        DEALS_SYNC_COMPLETED,
        PEOPLE_SYNC_COMPLETED,
        PRODUCTS_SYNC_COMPLETED,
        IMPORT_CONTACTS_GDPR_CONFIRMED,
        IS_ADMIN,
        NEW_YEAR_ANIMATION,
        TRANSCRIPTION_TOGGLE_ENABLED,
        EMAIL_SYNC_ENABLED,
        CALLER_ID_POSITION,
        DEFAULT_CURRENCY_CODE,
        FOCUS_DISMISSED_COUNT,
        FOCUS_DISMISSED_IDS,
        LAST_COMPANY_CONFIG_FETCH,
        UNREAD_MAIL_COUNT,
        LAST_FULL_SYNC,
        DEFAULT_LOCALE,
        CALENDAR_SELECTED_DATE,
        CALENDAR_SELECTED_PERIOD,
        NEARBY_TOOLBAR_INDEX,
        NEARBY_LAST_LOCATION_LAT,
        NEARBY_LAST_LOCATION_LNG,
        MORE_VIEW_SEEN_AFTER_IMPORT,
        LEAD_EDITING_ALERT_SEEN,
        ALL_PIPELINES_DOWNLOADED,
        CURRENT_PIPELINE_ID,
        PIPELINE_LAST_VISITED_STAGE_POSITION,
        PIPELINE_STAGE_UPDATED_MILLIS,
        SUBSCRIPTION_PAUSED,
        ACCOUNT_RESTRICTED,
        CALL_LOG_PHONE_NUMBER,
        CALL_LOG_PERSON_LOCAL_ID,
        CALL_LOG_DEAL_LOCAL_ID,
        CALL_LOG_ACTIVITY_LOCAL_ID,
        CALL_LOG_ORGANIZATION_LOCAL_ID,
        CALL_LOG_LEAD_LOCAL_ID,
        CALENDAR_SYNC_ACTIVE,
        ACTIVITY_PRIORITIES,
        FOCUS_CONFIG;

        // For example, IS_ADMIN gives PreferencesKey("SESSION", "IS_ADMIN"), since the enum does
        // not override toString.
        val key: PreferencesKey
            get() = PreferencesKey("SESSION", toString())
    }

}
