/*
 * Wraps one SharedPreferences file opened in private mode. Most methods turn a PreferencesKey into
 * the stored name with toStorageKey, but getBoolean and removeRawKey take the raw name as given.
 * Every write goes through an editor ended by apply(), so the in-memory value changes at once and
 * the disk write follows in the background. Lists are stored as comma-joined strings built and
 * parsed by the SharedPreferencesHelper companion. Nullable booleans are stored as ints 0 to 2,
 * and the nullable getters use a sentinel value to mean absent.
 */
package com.jalvolor.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.jalvolor.sharedpreferences.main.PreferencesKey

class AndroidSharedPrefHelper(fileName: String, context: Context) : SharedPreferencesHelper {

    private var prefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    override fun putValue(key: PreferencesKey, newValue: Any?) {
        with(prefs.edit()) {
            val originalKey = key.toStorageKey()
            // Null removes the entry, and Double is narrowed to Float, so 0.1 reads back as 0.1f.
            // A value of any other type matches no branch, so nothing is put, though apply() still
            // runs.
            when (newValue) {
                null -> remove(originalKey)
                is String -> putString(originalKey, newValue)
                is Int -> putInt(originalKey, newValue)
                is Float -> putFloat(originalKey, newValue)
                is Double -> putFloat(originalKey, newValue.toFloat())
                is Long -> putLong(originalKey, newValue)
                is Boolean -> putBoolean(originalKey, newValue)
            }
            apply()
        }
    }

    override fun getStringOrDefault(key: PreferencesKey, defaultValue: String): String {
        val originalKey = key.toStorageKey()
        // The elvis keeps the result non-null even if getString returns null.
        return prefs.getString(originalKey, defaultValue) ?: defaultValue
    }

    override fun getBooleanOrDefault(key: PreferencesKey, defaultValue: Boolean): Boolean {
        val originalKey = key.toStorageKey()
        return prefs.getBoolean(originalKey, defaultValue)
    }

    /**
     * Clears every entry of this one file only; other preference files are left alone.
     */
    fun clearAll() {
        prefs.edit().clear().apply()
    }

    fun getAllEntries(): Map<String, *> = prefs.all

    // Reads a nullable boolean stored as an int (0 = null, 1 = false, 2 = true).
    // Unset keys and unknown stored values yield `defaultValue`.
    fun getTriStateBoolean(key: PreferencesKey, defaultValue: Boolean?): Boolean? {
        val default = when (defaultValue) {
            null -> 0
            false -> 1
            true -> 2
        }
        val originalKey = key.toStorageKey()
        return when (prefs.getInt(originalKey, default)) {
            0 -> null
            1 -> false
            2 -> true
            else -> defaultValue
        }
    }

    fun getFloatValue(key: PreferencesKey, defaultValue: Float): Float {
        return prefs.getFloat(key.toStorageKey(), defaultValue)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun getIntValue(key: PreferencesKey, defaultValue: Int): Int {
        return prefs.getInt(key.toStorageKey(), defaultValue)
    }

    /**
     * Int.MIN_VALUE is the absent marker, so a stored Int.MIN_VALUE also reads back as null.
     */
    fun getNullableInt(key: PreferencesKey): Int? =
        prefs.getInt(key.toStorageKey(), Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }

    fun getLongValue(key: PreferencesKey, defaultValue: Long): Long {
        return prefs.getLong(key.toStorageKey(), defaultValue)
    }

    fun getLongList(key: PreferencesKey, returnIfNotFound: List<Long>): List<Long> {
        val originalKey = key.toStorageKey()
        // An absent key reads as "", which parses to an empty list; returnIfNotFound is returned
        // only when getString yields null.
        val list = prefs.getString(originalKey, "") ?: return returnIfNotFound
        return SharedPreferencesHelper.parseLongList(list)
    }

    /**
     * Long.MIN_VALUE is the absent marker, so a stored Long.MIN_VALUE also reads back as null.
     */
    fun getNullableLong(key: PreferencesKey): Long? =
        prefs.getLong(key.toStorageKey(), Long.MIN_VALUE).takeIf { it != Long.MIN_VALUE }

    fun getStringList(key: PreferencesKey, returnIfNotFound: List<String>): List<String> {
        val originalKey = key.toStorageKey()
        // Same read path as getLongList, but each item is kept as a String with no trimming.
        val list = prefs.getString(originalKey, "") ?: return returnIfNotFound
        return SharedPreferencesHelper.parseStringList(list)
    }

    fun getNullableString(key: PreferencesKey): String? =
        prefs.getString(key.toStorageKey(), null)

    fun containsKey(key: PreferencesKey): Boolean = prefs.contains(key.toStorageKey())

    fun removeKey(key: PreferencesKey) {
        prefs.edit().remove(key.toStorageKey()).apply()
    }

    fun removeRawKey(key: String) {
        prefs.edit().remove(key).apply()
    }

    /**
     * Uses the same 0/1/2 table as getTriStateBoolean, so setTriStateBoolean(k, true) stores 2,
     * and that reads back as true.
     */
    fun setTriStateBoolean(key: PreferencesKey, value: Boolean?) {
        val encoded = when (value) {
            null -> 0
            false -> 1
            true -> 2
        }
        prefs.edit().putInt(key.toStorageKey(), encoded).apply()
    }

    /**
     * Items are written with toString and joined by commas, so listOf(1, 2, 3) is stored as
     * "1,2,3". A string item holding a comma comes back as extra items from parseStringList.
     */
    fun setList(key: PreferencesKey, newValue: List<Any>?) {
        with(prefs.edit()) {
            putString(key.toStorageKey(), SharedPreferencesHelper.toCsv(newValue))
            apply()
        }
    }
}
