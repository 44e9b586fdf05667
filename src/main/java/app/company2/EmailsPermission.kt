/*
 * Wraps the single flag that allows or denies email tracking.
 */
package app.company2

data class EmailsPermission(
        val canUseEmailTracking: Boolean
)
