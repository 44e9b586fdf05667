package notices

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import banners.PermissionWarning
import com.jalvolor.R

/**
 * The notice that the item is read-only for this user.
 */
@Composable
fun CantEditNotice(modifier: Modifier = Modifier) {
    PermissionWarning(stringResource(R.string.cant_edit_notice), modifier)
}
