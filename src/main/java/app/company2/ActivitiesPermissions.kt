/*
 * Holds two flags for changing activity owners and deleting activities.
 */
package app.company2

data class ActivitiesPermissions(
    val canModifyOwnerForActivities: Boolean,
    val canDeleteActivities: Boolean,
)
