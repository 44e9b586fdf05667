/*
 * Implements UserRepository by forwarding each lookup, by Jalvolor id or for all users, straight
 * to the injected EntityDao without changing the result.
 */
package com.jalvolor.base.business.domain.usecase

import app.currency.UserRepository
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao

class UserUseCaseImpl(
    private val userRepository: EntityDao
): UserRepository {

    override suspend fun getUserByJalvolorId(userJalvolorId: Long): User? {
        return userRepository.getByJalvolorId(userJalvolorId)
    }

    override suspend fun getAllUsers(): List<User> {
        return userRepository.getAll()
    }
}
