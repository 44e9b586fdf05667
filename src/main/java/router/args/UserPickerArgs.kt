package router.args

import com.jalvolor.models.AnalyticsEntityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Picking a user (owner, assignee, follower): users left out of the list, users shown but not
 * selectable (with the message telling why), the user selected so far, and whether the selected
 * user is hidden from this user.
 */
@Serializable
@SerialName("com.jalvolor.router.args.UserPickerArgs")
data class UserPickerArgs(
    val filterOutUsersIds: List<Long> = emptyList(),
    val restrictedUsersIds: List<Long> = emptyList(),
    val restrictedErrorMessage: Int? = null,
    val selectedUser: Long? = null,
    val assignedToHiddenUser: Boolean = false,
    val entityType: AnalyticsEntityType? = null,
    val isCreateScreen: Boolean = false,
)
