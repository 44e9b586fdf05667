package router.args

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The user picked in the user picker, handed back under the "userResult" key: the user's server id
 * and name; both are null for the "none" row.
 */
@Parcelize
data class UserPickerResultArgs(
    val userId: Long?,
    val userName: String?,
) : Parcelable
