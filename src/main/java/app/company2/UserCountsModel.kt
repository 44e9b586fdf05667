/*
 * Wraps a single CurrentUserCountsModel under currentUser, a required non-nullable property.
 */
package app.company2

data class UserCountsModel(
    val currentUser: CurrentUserCountsModel
)
