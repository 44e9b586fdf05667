/*
 * Declares a typed key-value store for the user's own data and permissions. It also provides a
 * default trial check built on its string getter.
 */
package com.jalvolor.common.util.self

import app.company2.UserAccess
import com.jalvolor.models.AnalyticsEntityType

/**
 * The same storage under the name most of its callers use.
 */
typealias UserSelfStorageHelper = SelfStorage

interface SelfStorage {
    fun isEmpty(): Boolean

    fun getInt(key: String): Int

    fun putInt(key: String, value: Int)

    fun getString(key: String): String

    fun putString(key: String, value: String)

    fun getBoolean(key: String): Boolean

    fun putBoolean(key: String, value: Boolean)

    fun getLong(key: String): Long

    fun putLong(key: String, value: Long)

    fun getLongList(key: String): List<Long>

    fun putLongList(key: String, value: List<Long>)

    fun hasPermission(key: Permission): Boolean

    fun putPermission(key: Permission, value: Boolean)

    /**
     * The comparison ignores case, so "IN_TRIAL" also counts. A missing status reads through
     * getString, and in the preferences implementation that returns a value that yields false.
     */
    fun isCompanyInTrial(): Boolean {
        val s = getString("company.status")
        return s.lowercase() == "in_trial"
    }

    fun canModifyOwnerFor(entityType: AnalyticsEntityType?): Boolean

    fun getUserAccess(): List<UserAccess>
}
