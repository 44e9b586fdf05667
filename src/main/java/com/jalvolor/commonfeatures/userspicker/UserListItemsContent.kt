/*
 * Draws one picker row by position and turns a click into a result. The row's user is passed to
 * renderUserItem. A pick is handed to setActivityResult under the key "userResult", together with
 * the activity found from the composition's context.
 */
package com.jalvolor.commonfeatures.userspicker

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalvolor.models.User as PickerUser
import com.jalvolor.uikit.compose.setActivityResult
import app.theme.findActivity
import app.navigation.AppNavigator
import router.args.UserPickerResultArgs as PickedUserResult
import theme2.ComposeTheme

internal class UserListItemsContent(
    private val users: List<PickerUser>,
    private val viewModel: UsersPickerViewModel,
    private val navigator: AppNavigator
) {

    @Composable
    fun renderUserListItem(index: Int) {
        // getOrNull makes an index outside the list render nothing instead of throwing.
        users.getOrNull(index)?.let { user ->
            if (index != 0) {
                // A divider goes above every row except the first. Its 56.dp inset equals 16 row
                // padding + 24 avatar + 16 gap, so the divider starts under the name.
                Divider(
                    modifier = Modifier.padding(start = 56.dp),
                    thickness = 0.5.dp,
                    color = ComposeTheme.colors.divider
                )
            }
            // Read during composition because the click callback below is not composable and
            // cannot read LocalContext itself.
            val context = LocalContext.current
            renderUserItem(viewModel, user) {
                onUserSelected(navigator, context, it)
            }
        }
    }

    private fun onUserSelected(navigator: AppNavigator, context: Context, user: PickerUser) {
        val nav = navigator.navController
        // With no navController the pick is dropped and no result is set.
        if (nav != null) {
            nav.setActivityResult(
                key = "userResult",
                value = PickedUserResult(
                    userId = user.getData(),
                    userName = user.getName()
                ),
                activity = context.findActivity()
            )
        }
    }
}
