/*
 * Bundles an optional owner with current-user and editability flags.
 */
package app.config

import com.jalvolor.models.User

data class OwnerData(
    val owner: User?,
    val isCurrentUser: Boolean,
    val isEditable: Boolean
)
