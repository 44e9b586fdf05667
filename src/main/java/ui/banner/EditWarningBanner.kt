package ui.banner

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.warning.WarningBanner

/** The banner an edit screen shows when the user may not edit the record. */
@Composable
fun EditWarningBanner() {
    WarningBanner(warningText = stringResource(com.jalvolor.R.string.no_edit_permission))
}
