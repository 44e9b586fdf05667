package com.jalvolor.repositories

/**
 * Looks up, by user id, a string setting that may be null.
 */
interface UserSettingSource{
    suspend fun getUserSetting(userId: Long): String?
}
