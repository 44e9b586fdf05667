package com.jalvolor.base.presentation.view.owner

import android.app.Activity
import android.view.View
import app.navigation2.ScreenNavigator
import app.viewbinding.PersonItemBinding
import com.jalvolor.models.User
import com.jalvolor.uikit.components.avatar.ProfilePicturePerson
import router.args.UserPickerArgs
import snackbar.SnackBarManager

// The names the owner view calls, joined to the members that do the work under other names.

/** The row's divider. */
internal val PersonItemBinding.spacer: View
    get() = separatorView

/** Clears the avatar (no initials, no picture) until the owner is looked up. */
internal fun ProfilePicturePerson.reset() = bindUser(null)

internal fun ProfilePicturePerson.bind(user: User?) = bindUser(user)

internal fun User.isNameBlank(): Boolean = isNameBlank

internal val User.isDeleted: Boolean?
    get() = getIsDeleted()

internal val User.name: String?
    get() = getName()

/** Opens the user picker; the picked user comes back to [activity] under request code 16003. */
internal fun ScreenNavigator.openUserPicker(activity: Activity, args: UserPickerArgs) = openThread(activity, args)

internal fun SnackBarManager.showSnackBar(stringResource: Int) = showSnackBar(stringResource, 0)
