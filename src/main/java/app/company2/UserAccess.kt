/*
 * Pairs an admin flag with an app string; neither value is checked here.
 */
package app.company2

data class UserAccess(
    val admin: Boolean,
    val app: String
)
