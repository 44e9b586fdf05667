/*
 * Fetches all users via safeApiCallIgnoringNotFound, tagged "/users", and converts each entry to a
 * User; null from the call or null data returns null.
 */
package com.jalvolor.retrofit.datasource

import api3.UserService
import app.filters.PipelineRemoteSource
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.User

class UsersRemoteDataSource constructor(private val usersApi: UserService) : PipelineRemoteSource {
    override suspend fun getUsers(): List<User>? {
        return safeApiCallIgnoringNotFound({
            usersApi.getAllUsers()
        }, "/users")?.data?.map { user -> user.toUserModel() }
    }
}
