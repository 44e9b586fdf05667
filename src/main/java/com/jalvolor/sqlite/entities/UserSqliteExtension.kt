/*
 * Converts users between SQLite rows and the model. Going to a row copies only the ids, name, icon
 * URL and active state.
 */
package com.jalvolor.sqlite.entities

import com.jalvolor.models.ModelData
import com.jalvolor.models.User

fun UserSqlite.toUser(): User {
    return User(
        data = ModelData(
            this.sqlIdOrNull,
            this.jalvolorIdOrNull,
            this.objectState
        ),
        name = this.name,
        iconUrl = this.iconUrl,
        isActive = this.isActive,
        // the row keeps no deleted flag
        isDeleted = null
    )
}

fun User.toUserSqlite(): UserSqlite {
    return UserSqlite(
        this.jalvolorId,
        this.getName()
    ).also {
        // The model's id becomes the row's SQL id, and the jalvolor id goes through the
        // constructor.
        it.setSqlId(this.id)
        it.iconUrl = this.getIconUrl()
        it.isActive = this.getIsActive() ?: true    // an unknown active state is treated as active
    }
}

fun List<User>.toUserSqliteList(): List<UserSqlite> {
    // Maps each user in order through toUserSqlite.
    return this.map { it.toUserSqlite() }
}
