package com.jalvolor.sqlite.entities

import com.jalvolor.models.ModelIdentity
import com.jalvolor.models.User

fun UserSqlite.toUser(): User {
    return User(
        identity = ModelIdentity(
            this.sqlIdOrNull,
            this.jalvolorIdOrNull,
            this.objectState
        ),
        name = this.name,
        iconUrl = this.iconUrl,
        isActive = this.isActive
    )
}

fun User.toUserSqlite(): UserSqlite {
    // Object state is not copied and keeps the UserSqlite default.
    return UserSqlite(
        this.jalvolorId,
        this.name
    ).also {
        it.sqlId = this.sqlId
        it.iconUrl = this.iconUrl
        it.isActive = this.isActive ?: true    // an unknown active state is treated as active
    }
}

/**
 * Keeps the input order, one result per user.
 */
fun List<User>.toUserSqliteList(): List<UserSqlite> {
    return this.map { it.toUserSqlite() }
}
