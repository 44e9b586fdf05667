/*
 * Groups boolean permissions over which statistics, users, hidden item names and deal summaries a
 * user may see or change.
 */
package app.company2

data class VisibilityPermissions(
    val canSeeOtherUsersStatistics: Boolean,
    val canSeeCompanyWideStatistics: Boolean,
    val canFollowOtherUsers: Boolean,
    val canSeeOtherUsers: Boolean,
    val canSeeHiddenItemsNames: Boolean,
    val canChangeVisibilityOfItems: Boolean,
    val canSeeDealsListSummary: Boolean,
)
