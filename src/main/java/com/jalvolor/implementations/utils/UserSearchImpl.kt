/*
 * Runs a user search through the DAO and then narrows or reorders the hits based on the current
 * user's permission. searchUsers gets the DAO and session from the app's DI container, runs the
 * query, and hands the list to filterForCurrentUser. With CAN_SEE_OTHER_USERS, the full list comes
 * back with the authenticated user and the entity owner moved to the front. Without it, the result
 * holds only the user loaded by the authenticated id, which may be null.
 */
package com.jalvolor.implementations.utils

import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao
import com.jalvolor.utils.UserSearchSource
import org.kodein.di.direct
import org.kodein.di.instance
import app.session.SessionDependencies

class UserSearchImpl : UserSearchSource {

    private fun canSeeOtherUsers(): Boolean {
        // Each helper resolves the app from the global context again, and the !! throws if
        // getAppContext returns null.
        val app = JalvolorApp.getAppContext()!!.applicationContext as JalvolorApp
        val di = app.di
        return di.direct.instance<SelfStorage>().hasPermission(Permission.CAN_SEE_OTHER_USERS)
    }

    private suspend fun loadUserById(currentUserId: Long): User? {
        val app = JalvolorApp.getAppContext()!!.applicationContext as JalvolorApp
        val di = app.di
        val entityDao = di.direct.instance<EntityDao>()
        return entityDao.getByJalvolorId(currentUserId)
    }

    private fun prioritizeUsers(
        companyUsers: List<User?>,
        ownerJalvolorId: Long?,
        authenticatedUserJalvolorId: Long
    ): List<User?> {
        // find authenticated user and the entity owner if available
        val authenticatedUser = companyUsers.find { it?.data == authenticatedUserJalvolorId }
        // A null ownerJalvolorId must never match, otherwise a null entry in the list (whose data
        // reads as null) would be taken as the owner.
        val entityOwnerUser = companyUsers.find {
            it?.data == ownerJalvolorId && ownerJalvolorId != null
        }
        // prefer showing them first
        return companyUsers.toMutableList().apply {
            // remove takes out only the first equal element, so a duplicate of the same user keeps
            // its later position.
            remove(authenticatedUser)
            remove(entityOwnerUser)
            // The owner is inserted first and the authenticated user goes ahead of it. For
            // example, [A, B, C] with C authenticated and B as owner becomes [C, B, A]. If both
            // are the same user, it appears once.
            if (entityOwnerUser != null) add(0, entityOwnerUser)
            if (authenticatedUser != null && authenticatedUser != entityOwnerUser) {
                add(0, authenticatedUser)
            }
        }.toList()
    }

    private suspend fun filterForCurrentUser(
        session: SessionDependencies,
        companyUsers: List<User?>,
        ownerJalvolorId: Long?,
    ): List<User?> {
        val authenticatedUserJalvolorId = session.expiryTime
        val showCompanyUsers = canSeeOtherUsers()

        if (showCompanyUsers) {
            return prioritizeUsers(companyUsers, ownerJalvolorId, authenticatedUserJalvolorId)
        } else {
            val currentUser = loadUserById(authenticatedUserJalvolorId)
            // Other search hits are dropped here, and the single element is null when no user
            // matches the id.
            return ArrayList<User?>().apply { add(currentUser) }
        }
    }

    override suspend fun searchUsers(query: String, ownerJalvolorId: Long?): List<User?> {
        val app = JalvolorApp.getAppContext()!!.applicationContext as JalvolorApp
        val di = app.di
        val entityDao = di.direct.instance<EntityDao>()
        val session = di.direct.instance<SessionDependencies>()

        val companyUsers: List<User?> = entityDao.search(query)

        return filterForCurrentUser(session, companyUsers, ownerJalvolorId)
    }

}
