package resources

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The text of a string resource in the app's current language. */
@Composable
fun localizedString(@StringRes id: Int): String = stringResource(id)
