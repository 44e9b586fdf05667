package topbar

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.toolbar.JalvolorToolbar

/**
 * The app's toolbar in the form the deal editor calls it: [title] centred, the navigation
 * icon on the left and an optional action icon on the right.
 */
@Composable
fun JalvolorTopAppBar(
    @StringRes title: Int,
    navigationIcon: ImageVector?,
    actionIcon: ImageVector?,
    onNavigationClick: () -> Unit,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    JalvolorToolbar(
        title = title,
        trailingIcon = actionIcon,
        leadingIcon = navigationIcon,
        leadingClick = onNavigationClick,
        trailingClick = onActionClick,
        modifier = modifier,
    )
}
