/*
 * Answers user-setting requests by fetching the user's name remotely for the given id, without any
 * local caching.
 */
package com.jalvolor.repositories.impl

import com.jalvolor.repositories.UserSettingSource
import app.filters.UserNameSource

class UserNameRepositoryImpl(
    private val remote: UserNameSource,
) : UserSettingSource {
    override suspend fun getUserSetting(userId: Long): String {
        return remote.fetchUserName(userId)
    }
}
