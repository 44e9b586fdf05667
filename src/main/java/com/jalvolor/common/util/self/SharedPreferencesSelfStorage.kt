/*
 * Backs the self storage with one private SharedPreferences file per session. Every put is applied
 * asynchronously. Long lists are saved as comma-joined strings, and permissions as booleans under
 * their prefixed names. The user access list is read back as JSON through the shared Gson
 * instance. Missing scalars come back as sentinel defaults rather than null.
 */
package com.jalvolor.common.util.self

import app.company2.UserAccess
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.jalvolor.models.AnalyticsEntityType
import app.serialization.GsonProvider

class SharedPreferencesSelfStorage(
    context: Context,
    sessionID: String
) : SelfStorage {

    /**
     * The file name includes the session ID, so data written in one session is not visible to a
     * storage built for another.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(
        "user_self_shared_preferences:$sessionID", Context.MODE_PRIVATE
    )

    private fun parseLongList(line: String): List<Long> {
        // Pieces that are not numbers are dropped, so "3,x,5" gives [3, 5] and a missing key gives
        // an empty list.
        return line.split(",").mapNotNull { it.toLongOrNull() }
    }

    override fun isEmpty(): Boolean {
        return preferences.all.isEmpty()
    }

    /**
     * Int.MIN_VALUE marks a missing key. Callers must check for it, since a stored Int.MIN_VALUE
     * looks the same.
     */
    override fun getInt(key: String): Int = preferences.getInt(key, Int.MIN_VALUE)

    /**
     * apply() writes to disk in the background. A later get on the same preferences still sees the
     * new value straight away.
     */
    override fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    override fun getString(key: String): String = preferences.getString(key, "") ?: ""

    override fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    override fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    override fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /**
     * Long.MIN_VALUE marks a missing key in the same way as getInt.
     */
    override fun getLong(key: String): Long = preferences.getLong(key, Long.MIN_VALUE)

    override fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    override fun getLongList(key: String): List<Long> = parseLongList(preferences.getString(key, "") ?: "")

    override fun putLongList(key: String, value: List<Long>) = preferences.edit().putString(key, value.joinToString(separator = ",")).apply()

    override fun hasPermission(key: Permission): Boolean {
        return preferences.getBoolean(key.toString(), false)
    }

    override fun putPermission(key: Permission, value: Boolean) {
        preferences.edit().putBoolean(key.toString(), value).apply()
    }

    override fun canModifyOwnerFor(entityType: AnalyticsEntityType?): Boolean {
        // Only these five types are gated by a permission. A null or any other type returns true.
        return when(entityType) {
            AnalyticsEntityType.ORG -> hasPermission(Permission.CAN_MODIFY_OWNER_FOR_ORGANIZATIONS)
            AnalyticsEntityType.PERSON -> hasPermission(Permission.CAN_MODIFY_OWNER_FOR_PEOPLE)
            AnalyticsEntityType.DEAL -> hasPermission(Permission.CAN_MODIFY_OWNER_FOR_DEALS)
            AnalyticsEntityType.LEAD -> hasPermission(Permission.CAN_MODIFY_OWNER_FOR_LEADS)
            AnalyticsEntityType.ACTIVITY -> hasPermission(Permission.CAN_MODIFY_OWNER_FOR_ACTIVITIES)
            else -> true
        }
    }

    override fun getUserAccess(): List<UserAccess> {
        val userAccessListJson = preferences.getString("user.access", null)
        if (userAccessListJson != null) {
            // The !! throws if the stored JSON parses to null, such as the literal null. A missing
            // key returns an empty list instead.
            return GsonProvider.getGson().fromJson<List<UserAccess>>(
                userAccessListJson,
                object : TypeToken<List<UserAccess>>() {}.type
            )!!
        }
        return emptyList()
    }
}
