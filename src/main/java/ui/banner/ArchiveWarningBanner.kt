package ui.banner

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import banners.PermissionWarning
import strings.R

/** The notice that the item shown is archived (shown while [isArchived]). */
@Composable
fun ArchiveWarningBanner(isArchived: Boolean, modifier: Modifier = Modifier) {
    if (isArchived) PermissionWarning(stringResource(R.string.archived), modifier)
}
